/*
 * Intercepts the terminate and rollback list operations on dispatch bills and routes them to modal
 * confirmation forms. beforeDoOperation packs the operation key, the selected primary keys and the
 * list's bill form id into one shared show parameter. Termination opens its form directly, while
 * rollback first allows only one row and checks, per bill type, that the focused bill has reached
 * its final status and synchronized successfully. When a confirmation form closes, closedCallBack
 * shows the OperationResult it returned.
 */
package kd.hr.ham.formplugin.web.apply;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.hr.ham.business.domain.dispatch.service.IDispatchBackBillService;
import kd.hr.ham.business.domain.dispatch.service.IDispatchBillService;
import kd.hr.ham.business.domain.dispatch.service.IDispatchChangeService;
import kd.hr.ham.common.dispatch.constants.DispatchCommonConstants;
import kd.hr.ham.common.dispatch.enums.DispatchStatusEnum;
import kd.hr.ham.common.dispatch.enums.SynResultEnum;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicListBasePlugin;
import kd.sdk.hr.hlcm.common.enums.BillStatusEnum;

/**
 * desc: 外派单据通用列表插件
 */
public class AbstractDispatchBillListPlugin extends HRDynamicListBasePlugin implements DispatchCommonConstants {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        IListView listview = (IListView) this.getView();
        String operateKey = operate.getOperateKey();
        ListSelectedRowCollection selectedRows = listview.getSelectedRows();

        // The bill form id tells the confirmation form, and the rollback check below, which kind
        // of dispatch bill the list holds.
        ListShowParameter listShowParameter = (ListShowParameter) getView().getFormShowParameter();
        String billFormId = listShowParameter.getBillFormId();
        // 操作确认页面公用部分
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setCustomParam("key", operateKey);
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        ListSelectedRowCollection listSelectedData = this.getSelectedRows();
        // Every selected row's key is passed, so termination works on several bills at once;
        // rollback is limited to one row below.
        Object[] primaryKeyValues = listSelectedData.getPrimaryKeyValues();
        // id
        formShowParameter.setCustomParam("id", primaryKeyValues);
        // 当前业务单据的formid
        formShowParameter.setCustomParam("billFormId", billFormId);

        // Operations other than these two fall to default and run unchanged; the prepared
        // parameter is then not used.
        switch (operateKey) {
            case "donothing_termination":
                formShowParameter.setFormId("ham_terminateconfirm");
                // The terminate action id lets closedCallBack recognize this form's return data.
                formShowParameter.setCloseCallBack(new CloseCallBack(this, "terminate"));
                this.getView().showForm(formShowParameter);
                break;
            case "donothing_rollback":
                // With more than one row the operation is cancelled and break leaves the switch,
                // so no confirmation form opens.
                if (selectedRows.size() > 1) {
                    this.getView().showErrorNotification(
                        ResManager.loadKDString("一次只能操作一条数据。", "AbstractDispatchBillListPlugin_0", "hr-ham-formplugin"));
                    args.setCancel(true);
                    break;
                }

                // 派入、派出单据
                if (HRStringUtils.equals(billFormId, "ham_dispatchin") || HRStringUtils.equals(billFormId, "ham_dispatchout")) {
                    // Dispatch-in and dispatch-out bills are checked on dispatchstatus instead of
                    // billstatus, and the bill queried is the focused row's.
                    DynamicObject bill = IDispatchBillService.getInstance().queryOne("dispatchstatus,synresult", this.getFocusRowPkId());
                    // Both conditions must hold. For example, an effected bill whose synresult is
                    // not the success code is still refused: the notification is shown and the
                    // method returns.
                    if (!HRStringUtils.equals(bill.getString("dispatchstatus"), DispatchStatusEnum.EFFECTED_DISPATCH.getCode())
                        || !HRStringUtils.equals(bill.getString("synresult"), SynResultEnum.SUCCESS_SYNCHRONIZE.getCode())) {
                        this.getView().showErrorNotification(ResManager.loadKDString(
                            "只能对外派状态为“外派完成”且同步结果为“同步成功”的单据操作“撤回”。", "AbstractDispatchBillListPlugin_3",
                            "hr-ham-formplugin"));
                        args.setCancel(true);
                        return;
                    }
                }
                // 派返申请单
                else if (HRStringUtils.equals(billFormId, "ham_dispback")) {
                    // Dispatch-back bills use the approval status instead: billstatus must be the
                    // pass code and synresult the success code.
                    DynamicObject bill = IDispatchBackBillService.getInstance().queryOne("billstatus,synresult", this.getFocusRowPkId());
                    if (!HRStringUtils.equals(bill.getString("billstatus"), BillStatusEnum.STATUS_PASS.getCode())
                        || !HRStringUtils.equals(bill.getString("synresult"), SynResultEnum.SUCCESS_SYNCHRONIZE.getCode())) {
                        this.getView().showErrorNotification(ResManager.loadKDString(
                            "只能对审批状态为“审批通过”且同步结果为“同步成功”的单据操作“撤回”。", "AbstractDispatchBillListPlugin_1",
                            "hr-ham-formplugin"));
                        args.setCancel(true);
                        return;
                    }
                }
                // 变更单
                else {
                    // Any other form id is treated as a change bill and queried through
                    // IDispatchChangeService, with the same approval and sync rule.
                    DynamicObject bill = IDispatchChangeService.getInstance().queryOne("billstatus,synresult", this.getFocusRowPkId());
                    if (!HRStringUtils.equals(bill.getString("billstatus"), BillStatusEnum.STATUS_PASS.getCode())
                        || !HRStringUtils.equals(bill.getString("synresult"), SynResultEnum.SUCCESS_SYNCHRONIZE.getCode())) {
                        this.getView().showErrorNotification(ResManager.loadKDString(
                            "只能对审批状态为“审批通过”且同步结果为“同步成功”的单据操作“撤回”。", "AbstractDispatchBillListPlugin_1",
                            "hr-ham-formplugin"));
                        args.setCancel(true);
                        return;
                    }
                }

                // Reached only when every check passed; the rollback action id marks the callback.
                formShowParameter.setFormId("ham_rollbackconfirm");
                formShowParameter.setCloseCallBack(new CloseCallBack(this, "rollback"));
                this.getView().showForm(formShowParameter);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the operation result returned by either confirmation form. A form closed without
     * return data, or a callback with another action id, shows nothing here.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);

        String actionId = closedCallBackEvent.getActionId();
        if ((HRStringUtils.equals(actionId, "terminate") || HRStringUtils.equals(actionId, "rollback"))
            && closedCallBackEvent.getReturnData() != null) {
            OperationResult result = (OperationResult) closedCallBackEvent.getReturnData();
            this.getView().showOperationResult(result);
        }
    }
}
