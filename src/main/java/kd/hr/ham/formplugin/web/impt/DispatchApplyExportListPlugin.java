/*
 * Hooks into the HR export flow for dispatch bills: when the affaction field is resolved against
 * hpfs_chgaction, only the change-action ids that ChgActionUtils reports as enabled for the
 * current entity are allowed, and before an operation runs the first operate option is tagged with
 * source hr_import.
 */
package kd.hr.ham.formplugin.web.impt;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.expt.common.plugin.BeforeQueryRefBdEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.impt.common.plugin.BeforeCallOperationEventArgs;
import kd.sdk.hr.hpfs.utils.ChgActionUtils;

/**
 * @Description 调派单导出过滤
 */
public final class DispatchApplyExportListPlugin extends HRDataBaseList implements HRExportPlugin {

    private static final Log LOGGER = LogFactory.getLog(DispatchApplyExportListPlugin.class);

    @Override
    public void beforeQueryRefBd(BeforeQueryRefBdEventArgs args) {
        LOGGER.info("DispatchApplyListExportPlugin BeforeQueryRefBdEventArgs start");
        if ("affaction".equals(args.getFieldId()) && "hpfs_chgaction".equals(args.getBaseDataName())) {
            List<Long> affactionIds = ChgActionUtils.getActionEnableByEntityId(args.getEntityId());
            args.setFilters(new QFilter("id", "in", affactionIds).toArray());
        }
    }

    @Override
    public void beforeCallOperation(BeforeCallOperationEventArgs args) {
        // Assumes the map holds at least one option, since get() on an empty Optional throws
        // NoSuchElementException; with several options only the first in iteration order is
        // tagged.
        OperateOption operateOption = args.getOperateOptions().values().stream().findFirst().get();
        operateOption.setVariableValue("source", "hr_import");
    }
}
