/*
 * Backs a dialog that collects an end date and an affaction value before a dispatch is ended.
 * After new data is created, the affaction field is preset from the caller's defaultAffaction
 * parameter. On the enddispatch operation, each empty field gets a field tip and cancels the
 * operation. Otherwise the end date and the affaction id go back to the parent and the dialog
 * closes.
 */
package kd.hr.ham.formplugin.web.formtemplate;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FieldTip;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.ham.formplugin.web.utils.DispatchBillFormUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * 终止外派流程弹窗
 *
 */
public final class EndDispatchConfirmPlugin extends HRDynamicFormBasePlugin {
    @Override
    public void afterCreateNewData(EventObject e){
        setDefaultAffaction();
    }

    protected void setDefaultAffaction() {
        //设置默认的事项类型
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Object defaultAffactionId = formShowParameter.getCustomParam("defaultAffaction");
        // Without a defaultAffaction parameter the field is left empty for the user to fill.
        if(null != defaultAffactionId) {
            this.getModel().setValue("affaction",defaultAffactionId);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        FormOperate source = (FormOperate)args.getSource();
        String operateKey = source.getOperateKey();

        // Only enddispatch is checked here; other operations pass through unchanged.
        if(HRStringUtils.equals(operateKey,"enddispatch")) {
            HashMap<String, Object> returnData = new HashMap<>(16);
            Date endDate = (Date) this.getModel().getValue("enddate");
            DynamicObject action = (DynamicObject)this.getModel().getValue("affaction");
            //校验是否可以继续操作
            boolean result = false;
            // Both checks run before any return, so tips appear on both fields at once when both
            // are empty; result records whether either check failed.
            String tip = ResManager.loadKDString("值不能为空","EndDispatchConfirmPlugin_0","hr-ham-formplugin");
            if(endDate == null) {
                FieldTip fieldTip = DispatchBillFormUtils.getInstance().getDateFileTip("enddate", tip);
                this.getView().showFieldTip(fieldTip);
                result = true;
                args.setCancel(true);
            }
            if(HRObjectUtils.isEmpty(action)){
                FieldTip fieldTip = DispatchBillFormUtils.getInstance().getDateFileTip("affaction",tip);
                this.getView().showFieldTip(fieldTip);
                args.setCancel(true);
                result = true;
            }
            // The operation is already cancelled at this point, so returning just skips sending
            // data to the parent.
            if(result) {
                return;
            }
            returnData.put("enddate", endDate);
            // The parent receives the affaction's id, not the object, under affactionId.
            returnData.put("affactionId", action.getLong("id"));
            this.getView().returnDataToParent(returnData);
            this.getView().close();
        }
    }
}
