/*
 * Sets the header of the mobile dispatch-change application after data binding. It builds a
 * localized title from the person's name under bb_em_tid and passes the view, model and title to
 * DispatchBillFormUtils.setAuditHeadInfo.
 */
package kd.hr.ham.formplugin.mob.apply;

import java.util.EventObject;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.hr.ham.formplugin.web.utils.DispatchBillFormUtils;

/**
 * desc: HRMC移动端外派变更申请edit
 */
public final class DispatchInfoChgMobEdit extends AbstractMobBillPlugIn {

    @Override
    public void afterBindData(EventObject object) {
        super.afterBindData(object);

        IFormView view = this.getView();
        IDataModel model = view.getModel();

        DynamicObject dataEntity = model.getDataEntity();
        String personName = dataEntity.getString("bb_em_tid.name");
        // The {0} placeholder is filled with personName, so the header reads as that person's
        // change application.
        String title = ResManager.loadKDString("{0}的外派变更申请", "DispatchInfoChgMobEdit_0", "hr-ham-formplugin",
            personName);
        DispatchBillFormUtils.setAuditHeadInfo(view, model, title);
    }
}
