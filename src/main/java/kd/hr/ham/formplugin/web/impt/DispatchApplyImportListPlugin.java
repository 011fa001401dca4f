/*
 * Adjusts dispatch bill rows during HR import. Reference lookups of affaction against
 * hpfs_chgaction are limited to the change actions enabled for the entity. After conversion,
 * ham_dispback and ham_dispatchinfochg rows get dates, organization, company and employee copied
 * from the record referenced by bb_po_tid. Just before the operation runs, ham_dispatchin and
 * ham_dispatchout rows get companyin from their admin org, and the first operate option is tagged
 * with source hr_import. Every branch reads the entity id from the first import bill only.
 */
package kd.hr.ham.formplugin.web.impt;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.impt.common.plugin.AfterConvertDynamicObjectsEventArgs;
import kd.hr.impt.common.plugin.BeforeCallOperationEventArgs;
import kd.hr.impt.common.plugin.BeforeQueryRefBdEventArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;
import kd.sdk.hr.hpfs.utils.ChgActionUtils;

/**
 * @Description 查询列表扩展类
 */
public final class DispatchApplyImportListPlugin extends HRDataBaseList implements HRImportPlugin {
    private static final Log LOGGER = LogFactory.getLog(DispatchApplyImportListPlugin.class);

    @Override
    public void beforeQueryRefBd(BeforeQueryRefBdEventArgs args) {
        LOGGER.info("DispatchApplyListImportPlugin beforeQueryRefBd start");
        if ("affaction".equals(args.getFieldId()) && "hpfs_chgaction".equals(args.getBaseDataName())) {
            List<Long> affactionIds = ChgActionUtils.getActionEnableByEntityId(args.getEntityId());
            args.setFilters(new QFilter("id", "in", affactionIds).toArray());
        }
    }

    @Override
    public void beforeCallOperation(BeforeCallOperationEventArgs args) {
        LOGGER.info("DispatchApplyListImportPlugin beforeCallOperation start");
        //表单
        String entityId = args.getImportBillDatas().get(0).getMainEntityId();
        //获取操作参数
        OperateOption operateOption = args.getOperateOptions().values().stream().findFirst().get();
        DynamicObject[] dynamicObjects = args.getDynamicObjects();
        if (HRStringUtils.equals("ham_dispatchin", entityId) || HRStringUtils.equals("ham_dispatchout", entityId)){
            for (DynamicObject dynamicObject : dynamicObjects) {
                // Every row of these two bill types must already have ba_po_adminorg resolved; a
                // null org makes the chained get throw.
                dynamicObject.set("companyin",dynamicObject.getDynamicObject("ba_po_adminorg").get("belongcompany"));
            }
        }
        operateOption.setVariableValue("source", "hr_import");
    }

    /**
     * 处理调派单自动带出岗位和组织
     */
    @Override
    public void afterConvertDynamicObjects(AfterConvertDynamicObjectsEventArgs args) {
        String mainEntityId = args.getImportBillDatas().get(0).getMainEntityId();
        if (HRStringUtils.equals(mainEntityId, "ham_dispback")) {
            Map<String, DynamicObject[]> dynamicObjects = args.getDynamicObjects();
            for (Map.Entry<String, DynamicObject[]> stringEntry : dynamicObjects.entrySet()) {
                DynamicObject[] billObj = stringEntry.getValue();
                for (DynamicObject dynamicObject : billObj) {
                    // Both dates are read through the bb_po_tid reference, so the row's own
                    // startdate and enddate follow the referenced record and overwrite any
                    // imported values.
                    dynamicObject.set("enddate", dynamicObject.getDate("bb_po_tid.enddate"));
                    dynamicObject.set("startdate", dynamicObject.getDate("bb_po_tid.startdate"));
                }
            }
        } else if (HRStringUtils.equals(mainEntityId, "ham_dispatchinfochg")) {
            Map<String, DynamicObject[]> dynamicObjects = args.getDynamicObjects();
            for (Map.Entry<String, DynamicObject[]> stringEntry : dynamicObjects.entrySet()) {
                DynamicObject[] billObj = stringEntry.getValue();
                for (DynamicObject dynamicObject : billObj) {
                    // The employee is read before bb_po_tid is cleared at the end of the loop
                    // body; every other copy also reads through bb_po_tid, so the clearing has to
                    // stay last.
                    DynamicObject employee = dynamicObject.getDynamicObject("bb_po_tid.employee");
                    dynamicObject.set("startdate", dynamicObject.getDynamicObject("bb_po_tid").get("startdate"));
                    dynamicObject.set("ba_po_adminorg",dynamicObject.getDynamicObject("bb_po_tid").get("adminorg"));
                    dynamicObject.set("companyin",dynamicObject.getDynamicObject("bb_po_tid").get("company"));
                    dynamicObject.set("bb_em_tid", employee);
                    dynamicObject.set("bb_po_tid",null);
                }
            }
        }

    }
}
