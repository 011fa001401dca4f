/*
 * Stand-in for the HR import and export pipelines' event before they call the operation, with its
 * options by operation key and the data objects it runs on.
 */
package kd.hr.impt.common.plugin;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.impt.common.dto.ImportBillData;

public class BeforeCallOperationEventArgs {

    private final List<ImportBillData> importBillDatas;

    private final Map<String, OperateOption> operateOptions;

    private final DynamicObject[] dynamicObjects;

    public BeforeCallOperationEventArgs(List<ImportBillData> importBillDatas, Map<String, OperateOption> operateOptions,
        DynamicObject[] dynamicObjects) {
        this.importBillDatas = importBillDatas;
        this.operateOptions = operateOptions;
        this.dynamicObjects = dynamicObjects;
    }

    public List<ImportBillData> getImportBillDatas() {
        return importBillDatas;
    }

    public Map<String, OperateOption> getOperateOptions() {
        return operateOptions;
    }

    public DynamicObject[] getDynamicObjects() {
        return dynamicObjects;
    }
}
