package kd.hr.ham.common.dispatch.constants;

/**
 * 人员信息卡常量
 */
public interface PersonCardConstants {
}
