/*
 * Lists dispatch-return application bills, using the shared dispatch list behaviour but doing
 * nothing on hyperlink clicks.
 */
package kd.hr.ham.formplugin.web.apply;

import kd.bos.form.events.HyperLinkClickArgs;
import kd.hr.ham.common.dispatch.constants.DispatchCommonConstants;

/**
 * @description 外派派返申请单列表插件
 */
public final class DispatchBackBillListPlugin extends AbstractDispatchBillListPlugin implements DispatchCommonConstants {
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
    }
}
