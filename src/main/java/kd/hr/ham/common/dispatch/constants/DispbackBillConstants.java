package kd.hr.ham.common.dispatch.constants;

/**
 * 外派派返单常量
 */
public interface DispbackBillConstants {
}
