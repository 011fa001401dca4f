/*
 * Lists dispatch-out statuses as pairs of code and display name. getCode gives the code, and the
 * static getName maps a stored code back to its name.
 */
package kd.hr.ham.common.dispatch.enums;

/**
 * 派出状态
 */
public enum DispatchOutStatusEnum {

    TEMP_DISPATCHOUT("10", "暂存"),
    SUBMIT_DISPATCHOUT("11", "已提交"),
    APPROVING_DISPATCHOUT("12", "审批中"),
    WAITRESUBMIT_DISPATCHOUT("15", "待重新提交"),
    EFFECTED_DISPATCHOUT("20", "派出完成"),
    TERMINATED_DISPATCHOUT("25", "已终止"),
    ROLLBACK_DISPATCHOUT("30", "已撤回");

    private final String code;

    private final String name;

    DispatchOutStatusEnum(String code, String name) {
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
        for (DispatchOutStatusEnum value : values()) {
            // The codes mirror the dispatch-in ones but the names differ: "20" yields 派出完成 here. A
            // null or unknown code matches nothing and falls through to the empty string.
            if (value.code.equals(code)) {
                return value.name;
            }
        }
        return "";
    }
}
