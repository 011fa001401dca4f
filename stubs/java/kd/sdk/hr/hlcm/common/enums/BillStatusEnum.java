/*
 * Stand-in for the outside HR SDK's bill approval status: the letter codes and their captions.
 */
package kd.sdk.hr.hlcm.common.enums;

public enum BillStatusEnum {

    STATUS_TEMP("A", "暂存"),
    STATUS_SUBMIT("B", "已提交"),
    STATUS_PASS("C", "审批通过"),
    STATUS_WAITRESUBMIT("D", "待重新提交"),
    STATUS_REJECT("E", "审批不通过"),
    STATUS_DISCARD("F", "已废弃"),
    STATUS_APPROVING("G", "审批中");

    private final String code;

    private final String name;

    BillStatusEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /** The caption of the code, or an empty text for an unknown code. */
    public static String getValueByKey(String key) {
        for (BillStatusEnum value : values()) {
            if (value.code.equals(key)) {
                return value.name;
            }
        }
        return "";
    }
}
