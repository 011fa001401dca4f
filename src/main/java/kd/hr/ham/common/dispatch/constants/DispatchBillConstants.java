package kd.hr.ham.common.dispatch.constants;

/**
 * 外派调入、调出单据常量
 */
public interface DispatchBillConstants {
}
