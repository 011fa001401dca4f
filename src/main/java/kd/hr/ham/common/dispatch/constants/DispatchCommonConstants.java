package kd.hr.ham.common.dispatch.constants;

/**
 * 外派通用常量
 */
public interface DispatchCommonConstants {

    /**
     * 预置的主任职结束外派变动行动id（编码101140_S）
     */
    long CHG_ACTION_END_DISPATCH_IN = 101140L;

    /**
     * 预置的兼任结束外派变动行动id（编码101430_S）
     */
    long CHG_ACTION_END_DISPATCH_OUT = 101430L;
}
