/*
 * Runs a confirmation dialog that either terminates or rolls back dispatch-related bills. Which
 * one it does depends on whether the dialog was opened as the ham_terminateconfirm form.
 * preOpenForm sets the caption from that form id and the caller's billFormId custom parameter.
 * When the dialog's own ok operation succeeds, afterDoOperation reads the bill ids and the reason
 * typed in desc, and invokeOperation runs terminate or rollback on those bills. A failed result
 * goes back to the parent and closes the dialog; a success notifies and refreshes the parent, then
 * closes the dialog.
 */
package kd.hr.ham.formplugin.web.apply;

import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Button;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * @Description 终止外派流转弹窗插件
 */
public final class DispatchTerminateConfirmPlugin extends HRDynamicFormBasePlugin {

    /**
     * Key of the confirm button; registerListener attaches this plugin as its click listener.
     */
    private static final String BTN_OK = "btn_ok";

    private static final Log LOG = LogFactory.getLog(DispatchTerminateConfirmPlugin.class);

    /**
     * 弃任原因
     */
    private static final String KEY_ABANDONREASON = "desc";

    /**终止操作*/
    private static final String TERMINATE_KEY = "terminate";

    /**撤回操作*/
    private static final String ROLLBACK_KEY = "rollback";

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        // The caption is set on the show parameter before the form opens, so the dialog opens with
        // it.
        FormShowParameter parameter = e.getFormShowParameter();
        String formId = e.getFormShowParameter().getFormId();
        String billFormId = e.getFormShowParameter().getCustomParam("billFormId");
        // Terminate captions are used only when the dialog is ham_terminateconfirm and billFormId
        // is non-empty; otherwise the rollback captions apply. A billFormId outside the four
        // listed ids leaves the caption unchanged.
        if (HRStringUtils.equals(formId, "ham_terminateconfirm") && HRStringUtils.isNotEmpty(billFormId)) {
            switch (billFormId){
                // ham_dispatchin and ham_dispatchout fall through to share one caption.
                case "ham_dispatchin" :
                case "ham_dispatchout" :
                	parameter.setCaption(ResManager.loadKDString("终止外派流程", "DispatchTerminateConfirmPlugin_0", "hr-ham-formplugin"));
                    break;
                case "ham_dispback" :
                	parameter.setCaption(ResManager.loadKDString("终止派返流程","DispatchTerminateConfirmPlugin_1","hr-ham-formplugin"));
                    break;
                case "ham_dispatchinfochg" :
                	parameter.setCaption(ResManager.loadKDString("终止变更流程","DispatchTerminateConfirmPlugin_2","hr-ham-formplugin"));
                	break;
            }
        } else {
            switch (billFormId){
                case "ham_dispatchin" :
                case "ham_dispatchout" :
                	parameter.setCaption(ResManager.loadKDString("撤回外派流程", "DispatchTerminateConfirmPlugin_3", "hr-ham-formplugin"));
                    break;
                case "ham_dispback" :
                	parameter.setCaption(ResManager.loadKDString("撤回派返流程","DispatchTerminateConfirmPlugin_4", "hr-ham-formplugin"));
                    break;
                case "ham_dispatchinfochg" :
                	parameter.setCaption(ResManager.loadKDString("撤回变更流程","DispatchTerminateConfirmPlugin_5", "hr-ham-formplugin"));
                	break;
            }
        }

    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Registers this plugin for clicks on btn_ok.
        Button btnOk = getControl(BTN_OK);
        btnOk.addClickListener(this);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {
        super.afterDoOperation(e);
        LOG.info("DispatchTerminateConfirmPlugin.afterDoOperation start");
        // Returns early on a missing or failed result, so the bill operation runs only after the
        // dialog's own operation succeeded.
        if (HRObjectUtils.isEmpty(e.getOperationResult()) || !e.getOperationResult().isSuccess()) {
            return;
        }
        // Only the ok operation triggers the bill operation; other operation keys on this form end
        // here.
        if (!HRStringUtils.equals(e.getOperateKey(), "ok")) {
            return;
        }
        // The caller passes the target bill ids as a list under the custom param id.
        List<Long> ids = getView().getFormShowParameter().getCustomParam("id");
        String desc = this.getModel().getDataEntity().getString(KEY_ABANDONREASON);
        String formId = getView().getFormShowParameter().getFormId();
        String billFormId = getView().getFormShowParameter().getCustomParam("billFormId");
        OperateOption option = OperateOption.create();
        // The reason text reaches the bill operation as the terminatersn option variable, for both
        // terminate and rollback.
        option.setVariableValue("terminatersn", desc);
        // A true return means the bill operation failed and the dialog is already closed, so
        // nothing below may run.
        if (invokeOperation(ids, formId, billFormId, option)) return;
        if ("ok".equals(e.getOperateKey()) && e.getOperationResult().isSuccess()) {
            // Uses the same form-id test as invokeOperation, so the terminate success text appears
            // only after a terminate.
            if (HRStringUtils.equals(formId,"ham_terminateconfirm")){
                getView().getParentView().showSuccessNotification(ResManager.loadKDString("外派流程终止成功。", "DispatchTerminateConfirmPlugin_6", "hr-ham-formplugin"));
            }else {
                getView().getParentView().showSuccessNotification(ResManager.loadKDString("撤回成功", "DispatchTerminateConfirmPlugin_7", "hr-ham-formplugin"));
            }
            // 父页面进行刷新,
            getView().getParentView().invokeOperation("refresh");
            // Sends the parent view's form actions, including the refresh just invoked on it, as
            // part of this request.
            getView().sendFormAction(getView().getParentView());
            // 关闭当前页面
            getView().close();
        }
        LOG.info("DispatchTerminateConfirmPlugin.afterDoOperation End");
    }

    /**
     * Runs terminate when formId is ham_terminateconfirm and rollback otherwise, on billFormId for
     * all ids with the shared option. On failure it returns the OperationResult to the parent,
     * closes the dialog and reports true. On success it reports false and leaves notification and
     * closing to the caller. Example: formId ham_terminateconfirm, billFormId ham_dispback and ids
     * [1, 2] run terminate on ham_dispback for ids 1 and 2.
     */
    private boolean invokeOperation(List<Long> ids, String formId, String billFormId, OperateOption option) {
        OperationResult operationResult;
        if (HRStringUtils.equals(formId,"ham_terminateconfirm")){
           operationResult = OperationServiceHelper.executeOperate(TERMINATE_KEY, billFormId, ids.toArray(), option);
        }else {
            operationResult = OperationServiceHelper.executeOperate(ROLLBACK_KEY, billFormId, ids.toArray(), option);
        }
        if (!operationResult.isSuccess()) {
            getView().returnDataToParent(operationResult);
            // 关闭当前页面
            getView().close();
            return true;
        }
        return false;
    }
}
