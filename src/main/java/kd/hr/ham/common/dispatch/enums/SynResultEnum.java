/*
 * Holds the single sync result constant; its getCode value "success" marks a successful
 * synchronisation.
 */
package kd.hr.ham.common.dispatch.enums;

/**
 * 同步结果
 */
public enum SynResultEnum {

    /**
     * 同步成功
     */
    SUCCESS_SYNCHRONIZE("success");

    private final String code;

    SynResultEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
