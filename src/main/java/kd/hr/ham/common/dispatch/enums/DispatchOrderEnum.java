/*
 * Pairs the two dispatch flow orders with the one-character values "1" and "2" that getOrder
 * returns.
 */
package kd.hr.ham.common.dispatch.enums;

/**
 * 外派流转顺序（disoutinorder）：先派入后派出，或先派出后派入
 */
public enum DispatchOrderEnum {

    /**
     * 先派入后派出
     */
    IN_2_OUT("1"),

    /**
     * 先派出后派入
     */
    OUT_2_IN("2");

    private final String order;

    DispatchOrderEnum(String order) {
        this.order = order;
    }

    public String getOrder() {
        return order;
    }
}
