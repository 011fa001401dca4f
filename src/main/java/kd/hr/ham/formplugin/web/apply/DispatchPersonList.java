/*
 * List of dispatched persons, limited to one post category and to rows not deleted, and ordered
 * newest first. End dispatch runs in two passes. The first click is cancelled and opens a single
 * or batch modal, depending on the selection count. closedCallBack then reruns the operation with
 * the enddispatch variable set, and afterDoOperation reports success and refreshes. do_change and
 * do_dispback accept exactly one selected row and open the matching bill in a new tab.
 */
package kd.hr.ham.formplugin.web.apply;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.ham.business.utils.OperationServiceUtils;
import kd.hr.ham.formplugin.web.utils.DispatchBillFormUtils;
import kd.hr.hbp.common.util.DatePattern;
import kd.hr.hbp.common.util.DateUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.query.QueryListPlugin;
import kd.sdk.hr.hpfs.business.internal.Repository.EmpposorgrelRepository;

/**
 * @description 外派人员信息查询列表插件
 */
public final class DispatchPersonList extends QueryListPlugin implements ItemClickListener {

	/**
	 * Post category id that setFilter restricts the list to.
	 */
	private static final Long POSTCATEGORY_ID = 1040L;
	/**
	 * Close-callback action id of the batch modal; the single modal uses "enddispatch".
	 */
	private static final String CALLBACK_BATCHENDDISPATCH = "batchenddispatch";

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate op = (FormOperate) args.getSource();
		String operateKey = op.getOperateKey();
		//终止派遣弹窗已打开过
		String repeatEnter = op.getOption().getVariableValue("enddispatch", "");
		if (HRStringUtils.equals(operateKey, "enddispatch")) {
			// This is set on every enddispatch pass, including the rerun, before the modal check.
			op.getOption().setVariableValue("bos_skip_op_batch", "true");
			if (!HRStringUtils.equals(repeatEnter, "true")) {
				List<Long> ids = this.getListSelectedPkIds();
				Long defaultAffaction = 0L;
				// Exactly one selected row opens the single modal with a default affaction derived
				// from that row. Any other count, zero included, opens the batch modal with the
				// whole id list.
				if (ids.size() == 1) {
					defaultAffaction = DispatchBillFormUtils
							.getDispatchEndAffactionDefaultByEmpPosOrgRel(ids.get(0));
					showEndDispatch(defaultAffaction);
				} else {
					showBatchEndDispatch(ids);
				}
				// The first pass is always cancelled; the operation itself runs only when
				// closedCallBack invokes it again.
				args.setCancel(true);
			}
		}

		if (HRStringUtils.equals(operateKey, "do_change")
				|| HRStringUtils.equals(operateKey, "do_dispback")) {
			List<Long> selectPkIds = this.getListSelectedPkIds();
			// No row or two or more selected rows cancel the operation with an error. With one row
			// the operation proceeds, and afterDoOperation opens the bill for that row.
			if(selectPkIds.size()!=1){
				getView()
				.showErrorNotification(ResManager.loadKDString("只能选择一条数据进行操作！",
						"DispatchPersonList_0", "hr-ham-formplugin"));
				args.setCancel(true);
			}
		}

	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		super.afterDoOperation(args);
		String operateKey = args.getOperateKey();
		switch (operateKey) {
			case "do_change":
				showBillForm("ham_dispatchinfochg");
				break;
			case "do_dispback":
				showBillForm("ham_dispback");
				break;
			case "enddispatch":
				OperationResult operationResult = args.getOperationResult();
				List<String> failList = new ArrayList<>(16);
				// The success notice and refresh happen only when failList stays empty; otherwise
				// the operation result keeps its own message display.
				OperationServiceUtils.convertOperatreResult2FailMap(operationResult, failList);
				if (failList.isEmpty()) {
					operationResult.setShowMessage(false);
					getView()
							.showSuccessNotification(ResManager.loadKDString("终止外派成功，数据同步人员中，请稍后刷新数据查看。",
									"DispatchPersonList_1", "hr-ham-formplugin"));
					getView().invokeOperation("refresh");
				}
				break;
			default:
		}
	}

	/**
	 * Uses only the first selected row. Its id is sent as employeeId, and org.id is read from that
	 * record's assignment.org.id. No close callback is set, so closing the bill does not refresh
	 * the list.
	 */
	private void showBillForm(String formId) {
		List<Long> selectPkIds = this.getListSelectedPkIds();
		BillShowParameter parameter = new BillShowParameter();
		parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		parameter.setFormId(formId);
		parameter.setCustomParam("employeeId", selectPkIds.get(0));
		DynamicObject[] empPosDys = EmpposorgrelRepository.queryByIds(Collections.singleton(selectPkIds.get(0)));
		parameter.setCustomParam("org.id", empPosDys[0].get("assignment.org.id"));
		this.getView().showForm(parameter);
	}

	/**
	 * @return 获取选中行主键集合
	 */
	private List<Long> getListSelectedPkIds() {
		// The selected rows' primary keys are cast to Long and kept in the order the collection
		// returns them.
		ListView listView = (ListView) this.getView();
		ListSelectedRowCollection selectedRows = listView.getSelectedRows();
		List<Long> selectPkIds = new ArrayList<>(selectedRows.size());
		for (ListSelectedRow selectedRow : selectedRows) {
			selectPkIds.add((Long) selectedRow.getPrimaryKeyValue());
		}
		return selectPkIds;
	}

	private void showEndDispatch(Long defaultAffaction) {
		FormShowParameter formShowParameter = new FormShowParameter();
		formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
		formShowParameter.setFormId("ham_enddispatch");
		formShowParameter.setCustomParam("defaultAffaction", defaultAffaction);
		formShowParameter.setCloseCallBack(new CloseCallBack(this, "enddispatch"));
		this.getView().showForm(formShowParameter);
	}

	private void showBatchEndDispatch(List<Long> ids) {
		FormShowParameter formShowParameter = new FormShowParameter();
		formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
		formShowParameter.setFormId("ham_batchenddispatch");
		formShowParameter.setCustomParam("ids", ids);
		formShowParameter.setCloseCallBack(new CloseCallBack(this, CALLBACK_BATCHENDDISPATCH));
		this.getView().showForm(formShowParameter);
	}

	/**
	 * Both branches rerun enddispatch with the enddispatch variable set to "true", so
	 * beforeDoOperation skips the modal. Both also pass this list's app id as currbizappid.
	 */
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		Map returnData = (Map) closedCallBackEvent.getReturnData();
		// When a modal returns no data, nothing is rerun and end dispatch does not take place.
		if (null != returnData) {
			String actionId = closedCallBackEvent.getActionId();
			if (HRStringUtils.equals(actionId, "enddispatch")) {
				OperateOption operateOption = OperateOption.create();
				operateOption.setVariableValue("enddispatch", "true");
				operateOption.setVariableValue("currbizappid",this.getView().getFormShowParameter().getAppId());
				// The single modal returns enddate and affactionId. The date is sent as YYYY_MM_DD
				// text and a missing affactionId as "0".
				Date endDate = (Date) returnData.get("enddate");
				Long affactionId = (Long)returnData.get("affactionId");
				operateOption.setVariableValue("enddate", DateUtils.dateToString(endDate, DatePattern.YYYY_MM_DD));
				operateOption.setVariableValue("affactionId", affactionId != null? affactionId.toString(): "0" );
				getView().invokeOperation("enddispatch", operateOption);
			} else if (HRStringUtils.equals(actionId, CALLBACK_BATCHENDDISPATCH)) {
				OperateOption operateOption = OperateOption.create();
				operateOption.setVariableValue("enddispatch", "true");
				operateOption.setVariableValue("currbizappid",this.getView().getFormShowParameter().getAppId());
				// For the batch modal, the whole returned map is serialized to JSON and sent as
				// returnData, with batchEndDispatch set to "1" to mark the batch path.
				String returnDataStr = JSON.toJSONString(returnData);
				operateOption.setVariableValue("batchEndDispatch","1");
				operateOption.setVariableValue("returnData", returnDataStr);
				getView().invokeOperation("enddispatch", operateOption);
			}
		}
	}

	public void setFilter(SetFilterEvent evt) {
		// The filter is added to the existing ones rather than replacing them. Rows must match
		// POSTCATEGORY_ID and have isdeleted '0', and they are sorted by enddate and then
		// startdate, both descending.
		evt.getQFilters().add(new QFilter("postype.postcategory.id", "=", POSTCATEGORY_ID)
				.and(new QFilter("isdeleted", "=", '0')));
		evt.setOrderBy("enddate desc,startdate desc");
	}

}
