package kd.hr.ham.formplugin.web.apply;

import kd.hr.ham.common.dispatch.constants.DispatchCommonConstants;

/**
 * 外派调入新增列表页面 插件，只是调入。
 */
public final class DispatchBillListPlugin extends AbstractDispatchBillListPlugin implements DispatchCommonConstants {
}
