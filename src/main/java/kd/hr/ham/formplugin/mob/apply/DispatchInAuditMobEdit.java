/*
 * Sets the header of the mobile dispatch-in application after data binding, and hides the
 * assignment tab when the change action creates no new assignment. The title is built from the
 * person's name under bb_em_tid and passed with the view and model to
 * DispatchBillFormUtils.setAuditHeadInfo.
 */
package kd.hr.ham.formplugin.mob.apply;

import java.util.EventObject;
import java.util.Objects;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.hr.ham.formplugin.web.utils.DispatchBillFormUtils;

/**
 * desc: HRMC移动端派入申请edit
 */
public final class DispatchInAuditMobEdit extends AbstractMobBillPlugIn {

    @Override
    public void afterBindData(EventObject object) {
        super.afterBindData(object);

        IFormView view = this.getView();
        IDataModel model = view.getModel();

        DynamicObject dataEntity = model.getDataEntity();
        String personName = dataEntity.getString("bb_em_tid.name");
        String title = ResManager.loadKDString("{0}的派入申请", "DispatchInAuditMobEdit_0", "hr-ham-formplugin",
            personName);
        DispatchBillFormUtils.setAuditHeadInfo(view, model, title);
        // 任职信息页签如果变动行动没有新任职，则隐藏该页签
        DynamicObject affAction = this.getModel().getDataEntity(true).getDynamicObject("affaction");
        // With no affaction set, the tab stays visible; info_flex4 is hidden only when the
        // action's createnewassign is false.
        if (Objects.nonNull(affAction)) {
            boolean createNewAssign = affAction.getBoolean("createnewassign");
            if (!createNewAssign) {
                this.getView().setVisible(Boolean.FALSE, "info_flex4");
            }
        }
    }
}
