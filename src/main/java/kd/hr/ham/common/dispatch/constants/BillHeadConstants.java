package kd.hr.ham.common.dispatch.constants;

/**
 * 单据头常量
 */
public interface BillHeadConstants {
}
