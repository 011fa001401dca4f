/*
 * Detail page for one dispatched person, keyed by an EmpposorgrelRepository record whose employee
 * name forms the caption. After loading, it embeds a person-info form in personinfopanel. End
 * dispatch runs in two passes. The first click is cancelled and a modal opens; closedCallBack then
 * reruns the operation with confirm, enddate and affactionId set, and afterDoOperation shows
 * success and refreshes. do_change and do_dispback open bill forms in new tabs, and the page
 * refreshes when those forms close.
 */
package kd.hr.ham.formplugin.web.apply;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.hr.ham.business.utils.OperationServiceUtils;
import kd.hr.ham.formplugin.web.utils.DispatchBillFormUtils;
import kd.hr.hbp.common.util.DatePattern;
import kd.hr.hbp.common.util.DateUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sdk.hr.hpfs.business.internal.Repository.EmpposorgrelRepository;
import kd.sdk.hr.hpfs.common.enums.FileListAndDetailEnum;

/**
 * @description 外派人员信息详情页面
 */
public final class DispatchPersonDetailEditPlugin extends HRDataBaseEdit {

	private static final String CONTENT_PANEL = "conentpanel";
	private static final String PERSONINFO_PANEL = "personinfopanel";
	private static final String PAGE_HAM_DISPPERSONQUERYLIST = "ham_disppersonquerylist";
	/**
	 * Serves as both the operation key and the close-callback action id of the end-dispatch modal,
	 * so closedCallBack can match the modal's return to this operation.
	 */
	private static final String OP_ENDDISPATCH = "enddispatch";
	private static final String OP_DOCHANGE = "do_change";
	private static final String OP_DODISPBACK = "do_dispback";

	@Override
	public void preOpenForm(PreOpenFormEventArgs e) {
		super.preOpenForm(e);
		BaseShowParameter baseShowParameter = (BaseShowParameter) e.getFormShowParameter();
		Object pkId = baseShowParameter.getPkId();
		// The record is looked up only when a primary key exists, so a page opened without one
		// keeps its default caption.
		if (!HRObjectUtils.isEmpty(pkId)) {
			DynamicObject empPosDy = EmpposorgrelRepository.queryById((Long) pkId);
			String title = ResManager.loadKDString("外派人员信息详情-%s", "DispatchPersonDetailEditPlugin_0", "hr-ham-formplugin",
					empPosDy.getString("employee.name"));
			baseShowParameter.setCaption(title);
		}
	}

	@Override
	public void afterLoadData(EventObject e) {
		super.afterLoadData(e);
		DynamicObject empPosDy = this.getModel().getDataEntity();
		// The panel is hidden before the detail form is resolved, so it stays hidden even when no
		// form is found and the method returns early.
		getView().setVisible(Boolean.FALSE, CONTENT_PANEL);
		FormShowParameter showParameter = new FormShowParameter();
		// The form id is chosen in order: first the form mapped to the query list, then
		// hspm_ermanfilereform if its metadata exists. If neither exists, an error is shown and
		// nothing is embedded.
		String formId = FileListAndDetailEnum.getFormIdByList(PAGE_HAM_DISPPERSONQUERYLIST);
		if (HRStringUtils.isEmpty(formId)) {
			String idByNumber = MetadataDao.getIdByNumber("hspm_ermanfilereform", MetaCategory.Form);
			if (HRStringUtils.isNotEmpty(idByNumber)) {
				formId = "hspm_ermanfilereform";
			} else {
				getView().showErrorNotification(ResManager.loadKDString("找不到对应的人员信息详情页面，请联系管理员处理。",
						"DispatchPersonDetailEditPlugin_1", "hr-ham-formplugin"));
				return;
			}
		}
		showParameter.setFormId(formId);
		// The embedded form receives the assignment and employee ids of the loaded record as
		// custom params.
		showParameter.setCustomParam("assignment", empPosDy.getLong("assignment.id"));
		showParameter.setCustomParam("employee", empPosDy.getLong("employee.id"));
		showParameter.getOpenStyle().setShowType(ShowType.InContainer);
		showParameter.getOpenStyle().setTargetKey(PERSONINFO_PANEL);
		showParameter.setHasRight(true);
		getView().showForm(showParameter);
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate operate = (FormOperate) args.getSource();
		String operateKey = operate.getOperateKey();
		if (OP_ENDDISPATCH.equals(operateKey)) {
			// This is true only when the option carries a confirm variable, which the rerun from
			// closedCallBack sets; its value is never read. Without it the operation is cancelled
			// and the modal opens instead.
			boolean confirmAfter = operate.getOption().tryGetVariableValue("confirm", new RefObject<>());
			if (!confirmAfter) {
				args.setCancel(true);
				showEndDispatch();
			}
		}
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		super.afterDoOperation(args);
		String operateKey = args.getOperateKey();
		switch (operateKey) {
			case OP_DOCHANGE:
				showBillForm("ham_dispatchinfochg");
				break;
			case OP_DODISPBACK:
				showBillForm("ham_dispback");
				break;
			case OP_ENDDISPATCH:
				OperationResult operationResult = args.getOperationResult();
				List<String> failList = new ArrayList<>(16);
				// Failure messages are collected into failList. The custom success notice and
				// refresh happen only when the list is empty; on failure the operation result
				// keeps its own message display.
				OperationServiceUtils.convertOperatreResult2FailMap(operationResult, failList);
				if (failList.isEmpty()) {
					operationResult.setShowMessage(false);
					getView()
							.showSuccessNotification(ResManager.loadKDString("终止外派成功，数据同步人员中，请稍后刷新数据查看。",
									"DispatchPersonDetailEditPlugin_2", "hr-ham-formplugin"));
					getView().invokeOperation("refresh");
				}
				break;
			default:
		}
	}

	/**
	 * Two kinds of action id arrive here. OP_ENDDISPATCH comes from the modal and needs return
	 * data carrying enddate and affactionId. The bill form ids set by showBillForm only trigger a
	 * refresh.
	 */
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		String actionId = closedCallBackEvent.getActionId();
		Map returnData = (Map) closedCallBackEvent.getReturnData();
		if (null != returnData && HRStringUtils.equals(actionId, OP_ENDDISPATCH)) {
			OperateOption operateOption = OperateOption.create();
			operateOption.setVariableValue("confirm", "true");
			Date endDate = (Date) returnData.get("enddate");
			Long affactionId = (Long) returnData.get("affactionId");
			// The end date is sent as text in the YYYY_MM_DD pattern, and a missing affactionId is
			// sent as "0".
			operateOption.setVariableValue("enddate", DateUtils.dateToString(endDate, DatePattern.YYYY_MM_DD));
			operateOption.setVariableValue("affactionId", affactionId != null ? affactionId.toString() : "0");
			getView().invokeOperation(OP_ENDDISPATCH, operateOption);
		}
		// This check does not depend on returnData, so closing a change or dispatch-back bill
		// refreshes the page whether or not it returned data.
		if (actionId.equals("ham_dispatchinfochg") || actionId.equals("ham_dispback")) {
			getView().invokeOperation("refresh");
		}
	}

	private void showBillForm(String formId) {
		BillShowParameter parameter = new BillShowParameter();
		parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		parameter.setFormId(formId);
		// employeeId is filled with the loaded record's own id, and org.id with its assignment's
		// org.
		parameter.setCustomParam("employeeId", this.getModel().getDataEntity().getLong("id"));
		parameter.setCustomParam("org.id", this.getModel().getDataEntity().getLong("assignment.org.id"));
		// The form id also serves as the close-callback action id that closedCallBack matches to
		// trigger a refresh.
		parameter.setCloseCallBack(new CloseCallBack(this, formId));
		this.getView().showForm(parameter);
	}

	private void showEndDispatch() {
		FormShowParameter formShowParameter = new FormShowParameter();
		formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
		formShowParameter.setFormId("ham_enddispatch");
		// The modal's default affaction is derived from this record's id by DispatchBillFormUtils
		// and passed in as a custom param.
		long defaultAffaction = DispatchBillFormUtils
				.getDispatchEndAffactionDefaultByEmpPosOrgRel(this.getModel().getDataEntity().getLong("id"));
		formShowParameter.setCustomParam("defaultAffaction", defaultAffaction);
		formShowParameter.setCloseCallBack(new CloseCallBack(this, OP_ENDDISPATCH));
		this.getView().showForm(formShowParameter);
	}
}
