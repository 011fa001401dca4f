/*
 * Pairs two audit states of dispatch bills with the single-letter codes that getCode returns.
 */
package kd.hr.ham.common.dispatch.enums;

/**
 * 外派单据审核状态
 */
public enum DispatchAuditStatusEnum {

    /**
     * 暂存
     */
    TEMPSTORAGE("A"),

    /**
     * 待重新提交
     */
    WAITRESUBMIT("D");

    private final String code;

    DispatchAuditStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
