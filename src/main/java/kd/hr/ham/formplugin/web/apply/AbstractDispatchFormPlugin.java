/*
 * Shared edit-form behaviour for dispatch applications. After binding, it loads person info for
 * existing bills, sets the bill status through DispatchBillFormUtils and hides the right panel
 * when the form is opened from the workflow task app. After a successful operation it opens the
 * terminate confirmation or refreshes the page, updates the page status and can show the
 * flowchart. Before closing, it skips the unsaved-changes check for bills not in an editable audit
 * status.
 */
package kd.hr.ham.formplugin.web.apply;

import java.util.Collections;
import java.util.EventObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.ham.common.dispatch.enums.DispatchAuditStatusEnum;
import kd.hr.ham.common.dispatch.enums.DispatchOrderEnum;
import kd.hr.ham.formplugin.web.utils.DispatchBillFormUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;

/**
 * 外派申请通用插件
 */
public class AbstractDispatchFormPlugin extends HRCoreBaseBillEdit {

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        OperationStatus status = formShowParameter.getStatus();
        // Person info is filled into the model for existing bills only; a bill being created skips
        // this step.
        if (OperationStatus.ADDNEW != status) {
            DispatchBillFormUtils.getPersonInfo(this.getModel());
        }

        // 设置单据状态
        DispatchBillFormUtils.getInstance().setBillStatus(this.getView());
        // 如果是从待办打开，则不显示右侧面板
        String appId = this.getView().getFormShowParameter().getAppId();
        if (HRStringUtils.equals(appId, "wftask")) {
            this.getView().setVisible(false, "rightpanel");
        }
    }

    /*
     * 自定义按钮
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {
        super.afterDoOperation(e);
        String operateKey = e.getOperateKey();
        BillShowParameter billShowParameter = (BillShowParameter) this.getView().getFormShowParameter();
        String billFormId = billShowParameter.getFormId();
        // 操作返回结果
        if (e.getOperationResult() != null && e.getOperationResult().isSuccess()) {
            if ("donothing_termination".equals(e.getOperateKey())) {
                FormShowParameter formShowParameter = new FormShowParameter();
                formShowParameter.setFormId("ham_terminateconfirm");
                formShowParameter.setCustomParam("key", operateKey);
                formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
                // Unlike the list, which passes an array of keys, the form passes the current
                // bill's id as a one-element list.
                Long id = (Long) this.getView().getModel().getValue("id");
                formShowParameter.setCustomParam("id", Collections.singletonList(id));
                formShowParameter.setCustomParam("billFormId", billFormId);
                formShowParameter.setCloseCallBack(new CloseCallBack(this, "terminate"));
                this.getView().showForm(formShowParameter);
            } else {
                // Any other successful operation reloads the view so the changed data is shown.
                this.getView().updateView();
            }
            // Page status is updated after every successful operation, whichever branch ran above.
            DispatchBillFormUtils.getInstance().operateSetPageStatus(e, this.getView());
            if (HRStringUtils.equals(operateKey, "viewflowchart_donothing")) {
                IDataModel model = this.getView().getModel();
                String order = model.getDataEntity().getString("disoutinorder");
                String entityNumber = this.getView().getEntityId();
                // The flowchart opens on the entity that matches disoutinorder: IN_2_OUT shows the
                // dispatch-in flow, OUT_2_IN the dispatch-out flow, and any other value the form's
                // own entity.
                if (HRStringUtils.equals(order, DispatchOrderEnum.IN_2_OUT.getOrder())) {
                    entityNumber = "ham_dispatchin";
                }
                if (HRStringUtils.equals(order, DispatchOrderEnum.OUT_2_IN.getOrder())) {
                    entityNumber = "ham_dispatchout";
                }
                WorkflowServiceHelper.viewFlowchartWithEntityNumber(this.getView().getPageId(),
                    entityNumber, model.getValue("id"));
            }
        }
    }

    // 关闭窗口前校验页面数据是否改变
    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        // The data-change check stays on only for the temporary-storage and wait-resubmit
        // statuses; any other status, including an empty one, closes without the prompt.
        String status = dataEntity.getString("auditstatus");
        // 单据不在暂存、待重新提交状态时不需要校验数据变更
        if (!HRStringUtils.equals(DispatchAuditStatusEnum.TEMPSTORAGE.getCode(), status)
            && !HRStringUtils.equals(DispatchAuditStatusEnum.WAITRESUBMIT.getCode(), status)) {
            e.setCheckDataChange(false);
        }
    }

    /**
     * Shows the OperationResult returned by a confirmation form whose callback id is terminate or
     * rollback, when that form returned data.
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
