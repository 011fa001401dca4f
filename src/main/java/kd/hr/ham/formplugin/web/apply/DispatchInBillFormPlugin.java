/*
 * Sets the caption of the dispatch-in bill before it opens. With no primary key it uses a fixed
 * new-bill title; otherwise it builds the title from the saved bill's bb_em_tid.name field.
 */
package kd.hr.ham.formplugin.web.apply;

import java.util.Optional;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.hr.ham.business.domain.dispatch.service.IDispatchBillService;
import kd.hr.ham.common.dispatch.constants.DispatchBillConstants;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * @description 派入申请单
 */
public final class DispatchInBillFormPlugin extends HRDynamicFormBasePlugin implements DispatchBillConstants {

	@Override
	public void preOpenForm(PreOpenFormEventArgs e) {
		BillShowParameter parameter = (BillShowParameter) e.getFormShowParameter();
		Object pkId = parameter.getPkId();
		if (pkId == null) {
			parameter.setCaption(ResManager.loadKDString("新增派入申请单", "DispatchInBillFormPlugin_0", "hr-ham-formplugin"));
		} else {
			// Only bb_em_tid.name is queried. A null name becomes an empty string, so the %s in
			// the caption always gets a value.
			DynamicObject obj = IDispatchBillService.getInstance().queryOne("bb_em_tid.name", pkId);
			parameter.setCaption(
					ResManager.loadKDString("派入申请单-%s", "DispatchInBillFormPlugin_1", "hr-ham-formplugin", Optional
							.ofNullable(obj.getString("bb_em_tid.name")).orElse("")));
		}

	}

}
