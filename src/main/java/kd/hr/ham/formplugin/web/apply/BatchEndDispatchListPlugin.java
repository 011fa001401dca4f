/*
 * Backs a batch end-dispatch form. When opened, it fills one entry row for each dispatch relation
 * whose id was passed in the ids parameter, choosing the primary or part-time end action for each.
 * On enddispatch it collects each row's end date and action, returns them to the parent keyed by
 * relation id, and closes.
 */
package kd.hr.ham.formplugin.web.apply;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.DatePattern;
import kd.hr.hbp.common.util.DateUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hpfs.utils.RepositoryUtils;

/**
 * desc: 批量结束外派
 */
public final class BatchEndDispatchListPlugin extends AbstractListPlugin {

    private static final String FIELD_ENDDATE = "enddate";

    public void beforeBindData(EventObject e) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // 获取父页面中选择行的 id集合
        List<Long> ids = formShowParameter.getCustomParam("ids");
        // The opener supplies the ids custom param; each relation found becomes one entry row.
        DynamicObject[] empposorgrels = RepositoryUtils.queryDynamicObjects("ham_dispempposorgrel",
            "id,isprimary,employee,startdate,company,assignment,assignment.adminorg,position,job",
            new QFilter[] {new QFilter("id", "in", ids)});
        // 主任职结束外派行动
        DynamicObject affactionPrimary = RepositoryUtils.queryDynamicObject("hpfs_chgaction", "id",
            new QFilter[] {new QFilter("number", "=", "101140_S").and("enable", "=", "1")});
        // 兼任结束外派行动
        DynamicObject affactionParttime = RepositoryUtils.queryDynamicObject("hpfs_chgaction", "id",
            new QFilter[] {new QFilter("number", "=", "101430_S").and("enable", "=", "1")});
        // i tracks the index of the row created by addNew, so every setValue below writes into the
        // row just added.
        int i = 0;
        for (DynamicObject empposorgrel : empposorgrels) {
            this.getModel().getEntryEntity("entryentity").addNew();
            boolean isPrimary = empposorgrel.getBoolean("isprimary");
            DynamicObject employee = empposorgrel.getDynamicObject("employee");
            // isprimary picks the action: primary relations get the primary end action and all
            // others the part-time one.
            DynamicObject affaction = isPrimary ? affactionPrimary : affactionParttime;
            DynamicObject assignment = empposorgrel.getDynamicObject("assignment");
            this.getModel().setValue("id", empposorgrel.getLong("id"), i);
            // Employee and assignment may be absent; name, number and admin org are then left null
            // instead of failing.
            this.getModel().setValue("name", employee != null ? employee.getString("name") : null, i);
            this.getModel().setValue("empnumber", employee != null ? employee.getString("empnumber") : null, i);
            this.getModel().setValue("affaction", affaction, i);
            this.getModel().setValue("startdate", empposorgrel.getDate("startdate"), i);
            this.getModel().setValue("companyin", empposorgrel.getDynamicObject("company"), i);
            this.getModel().setValue("ba_po_adminorg", assignment != null ? assignment.getDynamicObject("adminorg") : null, i);
            this.getModel().setValue("ba_po_position", empposorgrel.getDynamicObject("position"), i);
            this.getModel().setValue("ba_po_job", empposorgrel.get("job"), i);
            i++;
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();

        // Only enddispatch is handled here; other operations proceed normally.
        if (HRStringUtils.equals(operateKey, "enddispatch")) {
            DynamicObjectCollection entryentity = this.getModel().getEntryEntity("entryentity");
            HashMap<String, Object> returnData = new HashMap<>(16);
            for (DynamicObject entity : entryentity) {
                DynamicObject action = entity.getDynamicObject("affaction");
                // Rows without an action are skipped and left out of the return data.
                if (null == action) {
                    continue;
                }
                Date endDate = entity.getDate(FIELD_ENDDATE);
                // A single missing end date cancels the whole operation, so nothing is returned
                // and the form stays open.
                if (null == endDate) {
                    this.getView().showErrorNotification(
                        ResManager.loadKDString("外派结束日期必填。", "BatchEndDispatchListPlugin_0", "hr-ham-formplugin"));
                    args.setCancel(true);
                    return;
                }
                Long id = entity.getLong("id");
                HashMap<String, Object> result = new HashMap<>(16);
                result.put(FIELD_ENDDATE, DateUtils.dateToString(endDate, DatePattern.YYYY_MM_DD));
                result.put("affactionId", action.getLong("id"));
                // Entries are keyed by the relation id as a string; for example, id 1001 gives the
                // key "1001", holding enddate formatted by DatePattern.YYYY_MM_DD and affactionId.
                returnData.put(id + "", result);
            }
            // The data is handed to the parent before close, so it is already set when the form
            // shuts.
            this.getView().returnDataToParent(returnData);
            this.getView().close();
        }
    }
}
