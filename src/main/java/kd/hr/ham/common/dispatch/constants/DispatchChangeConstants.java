package kd.hr.ham.common.dispatch.constants;

/**
 * 外派变更单常量
 */
public interface DispatchChangeConstants {
}
