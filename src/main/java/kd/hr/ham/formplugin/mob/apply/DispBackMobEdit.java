/*
 * Sets the header of the mobile dispatch-back application once data is bound. The person's name is
 * read from the bound entity and placed into a localized title, then the view, model and title go
 * to DispatchBillFormUtils.setAuditHeadInfo.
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
 * desc: HRMC移动端派返申请edit
 */
public final class DispBackMobEdit extends AbstractMobBillPlugIn {

    @Override
    public void afterBindData(EventObject object) {
        // The base binding runs first, so the header is set on top of it.
        super.afterBindData(object);

        IFormView view = this.getView();
        IDataModel model = view.getModel();

        DynamicObject dataEntity = model.getDataEntity();
        String personName = dataEntity.getString("bb_em_tid.name");
        String title = ResManager.loadKDString("{0}的外派派返申请", "DispBackMobEdit_0", "hr-ham-formplugin",
            personName);
        DispatchBillFormUtils.setAuditHeadInfo(view, model, title);
    }
}
