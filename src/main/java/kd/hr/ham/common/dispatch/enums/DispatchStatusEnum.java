/*
 * Holds the single dispatch status constant; its getCode value "effected" marks a finished
 * dispatch.
 */
package kd.hr.ham.common.dispatch.enums;

/**
 * 外派状态
 */
public enum DispatchStatusEnum {

    /**
     * 外派完成
     */
    EFFECTED_DISPATCH("effected");

    private final String code;

    DispatchStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
