/*
 * Sets the header of the mobile dispatch-out application after data binding, and hides the
 * assignment tab when the change action creates no new assignment. The title comes from the
 * person's name under bb_em_tid and goes with the view and model to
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
 * desc: HRMC移动端派出申请edit
 */
public final class DispatchOutAuditMobEdit extends AbstractMobBillPlugIn {

    @Override
    public void afterBindData(EventObject object) {
        super.afterBindData(object);

        IFormView view = this.getView();
        IDataModel model = view.getModel();

        DynamicObject dataEntity = model.getDataEntity();
        String personName = dataEntity.getString("bb_em_tid.name");
        String title = ResManager.loadKDString("{0}的派出申请", "DispatchOutAuditMobEdit_0", "hr-ham-formplugin",
            personName);
        DispatchBillFormUtils.setAuditHeadInfo(view, model, title);
        // 变动行动没有新任职时隐藏任职信息页签
        DynamicObject affAction = this.getModel().getDataEntity(true).getDynamicObject("affaction");
        // A missing affaction leaves info_flex4 visible; the tab is hidden only when
        // createnewassign is false.
        if (Objects.nonNull(affAction)) {
            boolean createNewAssign = affAction.getBoolean("createnewassign");
            if (!createNewAssign) {
                this.getView().setVisible(Boolean.FALSE, "info_flex4");
            }
        }
    }

}
