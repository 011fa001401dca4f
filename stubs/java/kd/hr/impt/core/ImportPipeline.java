/*
 * Stand-in for the HR import pipeline, run from a bill list: rows become data objects of the bill,
 * base-data values (id or number) are resolved among the reference rows that beforeQueryRefBd's
 * filters allow, then afterConvertDynamicObjects and beforeCallOperation run on the list's import
 * plugins, and the bills are saved.
 */
package kd.hr.impt.core;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.host.FormMeta;
import kd.bos.host.Launcher;
import kd.bos.host.Store;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.plugin.AfterConvertDynamicObjectsEventArgs;
import kd.hr.impt.common.plugin.BeforeCallOperationEventArgs;
import kd.hr.impt.common.plugin.BeforeQueryRefBdEventArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;

public final class ImportPipeline {

    private ImportPipeline() {
    }

    /** Imports the rows into the list's bill entity; returns the saved bills. */
    public static List<DynamicObject> run(ListView list, List<Map<String, Object>> rows) {
        String entity = ((ListShowParameter) list.getFormShowParameter()).getBillFormId();
        List<HRImportPlugin> plugins = list.getPlugins().stream().filter(HRImportPlugin.class::isInstance)
            .map(HRImportPlugin.class::cast).collect(Collectors.toList());
        DynamicObjectType type = FormMeta.load(entity).newType();
        Map<String, QFilter[]> filters = new HashMap<>();
        for (IDataEntityProperty property : type.getProperties()) {
            if (property instanceof BasedataProp) {
                BeforeQueryRefBdEventArgs args = new BeforeQueryRefBdEventArgs(entity, property.getName(),
                    ((BasedataProp) property).getBaseEntityId());
                plugins.forEach(plugin -> plugin.beforeQueryRefBd(args));
                filters.put(property.getName(), args.getFilters());
            }
        }
        List<ImportBillData> datas = new ArrayList<>();
        List<DynamicObject> objects = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            DynamicObject object = new DynamicObject(type);
            String error = null;
            for (Map.Entry<String, Object> value : rows.get(i).entrySet()) {
                IDataEntityProperty property = type.getProperty(value.getKey());
                if (property instanceof BasedataProp) {
                    String text = String.valueOf(value.getValue());
                    DynamicObject ref = Store.query(((BasedataProp) property).getBaseEntityId(), filters.get(value.getKey())).stream()
                        .filter(row -> text.equals(String.valueOf(row.getPkValue())) || text.equals(row.getString("number")))
                        .findFirst().orElse(null);
                    if (ref == null) {
                        error = "第" + (i + 1) + "行：" + value.getKey() + "“" + text + "”不存在或不可用。";
                    }
                    object.set(value.getKey(), ref);
                } else {
                    object.set(value.getKey(), property instanceof DynamicProperty
                        && ((DynamicProperty) property).getPropertyType() == Date.class
                        ? DynamicObject.toDate(value.getValue()) : value.getValue());
                }
            }
            if (error != null) {
                list.getMessages().add("import error: " + error);
            } else {
                datas.add(new ImportBillData(entity));
                objects.add(object);
            }
        }
        if (objects.isEmpty()) {
            return objects;
        }
        Map<String, DynamicObject[]> converted = new HashMap<>();
        converted.put(entity, objects.toArray(new DynamicObject[0]));
        plugins.forEach(plugin -> plugin.afterConvertDynamicObjects(new AfterConvertDynamicObjectsEventArgs(datas, converted)));
        Map<String, OperateOption> options = new HashMap<>();
        options.put("save", OperateOption.create());
        BeforeCallOperationEventArgs call = new BeforeCallOperationEventArgs(datas, options, converted.get(entity));
        plugins.forEach(plugin -> plugin.beforeCallOperation(call));
        for (DynamicObject object : objects) {
            Store.save(entity, object);
        }
        list.refreshRows();
        for (DynamicObject object : objects) {
            list.getMessages().add("import: saved " + Launcher.text(object.getValues()));
        }
        list.getMessages().add("import option: " + options.get("save").getVariables());
        return objects;
    }
}
