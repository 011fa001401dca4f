package kd.hr.ham.formplugin.web.apply;

import kd.hr.ham.common.dispatch.constants.DispatchCommonConstants;

/**
 * 外派变更单列表页面。
 */
public final class DispatchChangeListPlugin extends AbstractDispatchBillListPlugin implements DispatchCommonConstants {
}
