/*
 * Lists dispatch-in statuses as pairs of code and display name. getCode gives the code, and the
 * static getName turns a stored code back into its name.
 */
package kd.hr.ham.common.dispatch.enums;

/**
 * 派入状态
 */
public enum DispatchInStatusEnum {

    TEMP_DISPATCHIN("10", "暂存"),
    SUBMIT_DISPATCHIN("11", "已提交"),
    APPROVING_DISPATCHIN("12", "审批中"),
    WAITRESUBMIT_DISPATCHIN("15", "待重新提交"),
    EFFECTED_DISPATCHIN("20", "派入完成"),
    TERMINATED_DISPATCHIN("25", "已终止"),
    ROLLBACK_DISPATCHIN("30", "已撤回");

    private final String code;

    private final String name;

    DispatchInStatusEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /**
     * 根据状态编码取状态名称，未知编码返回空字符串
     */
    public static String getName(String code) {
        for (DispatchInStatusEnum value : values()) {
            // value.code.equals(code) is false for a null argument, so null falls through to the
            // empty string. For example, "20" yields 派入完成 and "99" yields "".
            if (value.code.equals(code)) {
                return value.name;
            }
        }
        return "";
    }
}
