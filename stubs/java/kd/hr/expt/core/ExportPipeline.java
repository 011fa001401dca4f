/*
 * Stand-in for the HR export pipeline, run from a bill list: for each base-data field of the bill it
 * offers the reference rows that beforeQueryRefBd's filters allow, and before it calls the export
 * operation on the listed bills, beforeCallOperation gets the operate options.
 */
package kd.hr.expt.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.host.FormMeta;
import kd.bos.host.Store;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.hr.expt.common.plugin.BeforeQueryRefBdEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.plugin.BeforeCallOperationEventArgs;

public final class ExportPipeline {

    private ExportPipeline() {
    }

    /** Base-data field to the reference rows offered for it. */
    public static Map<String, List<DynamicObject>> run(ListView list) {
        String entity = ((ListShowParameter) list.getFormShowParameter()).getBillFormId();
        List<HRExportPlugin> plugins = list.getPlugins().stream().filter(HRExportPlugin.class::isInstance)
            .map(HRExportPlugin.class::cast).collect(Collectors.toList());
        Map<String, List<DynamicObject>> references = new LinkedHashMap<>();
        for (IDataEntityProperty property : FormMeta.load(entity).newType().getProperties()) {
            if (property instanceof BasedataProp) {
                String key = property.getName();
                BeforeQueryRefBdEventArgs args = new BeforeQueryRefBdEventArgs(entity, key,
                    ((BasedataProp) property).getBaseEntityId());
                plugins.forEach(plugin -> plugin.beforeQueryRefBd(args));
                references.put(key, Store.query(args.getBaseDataName(), args.getFilters()));
                list.getMessages().add("export reference " + key + ": " + references.get(key));
            }
        }
        List<ImportBillData> datas = new ArrayList<>();
        list.getRows().forEach(row -> datas.add(new ImportBillData(entity)));
        Map<String, OperateOption> options = new HashMap<>();
        options.put("export", OperateOption.create());
        BeforeCallOperationEventArgs call = new BeforeCallOperationEventArgs(datas, options,
            list.getRows().toArray(new DynamicObject[0]));
        plugins.forEach(plugin -> plugin.beforeCallOperation(call));
        list.getMessages().add("export: " + list.getRows() + " with option " + options.get("export").getVariables());
        return references;
    }
}
