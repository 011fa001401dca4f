/*
 * Stand-in for the host platform's data model of a form. A base-data field set by id or by row holds
 * the stored row; a multi-base-data field set by ids holds rows with fbasedataid / fbasedataid_id; a
 * field declared as following another field's property is filled first; every change of value marks
 * the property bizChanged and fires propertyChanged on the plugins.
 */
package kd.bos.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.mvc.form.FormView;

public class Model implements IDataModel {

    private final FormMeta meta;

    private final FormView view;

    private final DynamicObjectType type;

    private DynamicObject data;

    public Model(FormMeta meta, FormView view) {
        this.meta = meta;
        this.view = view;
        this.type = meta.newType();
        this.data = new DynamicObject(type);
    }

    /** New data with the fields' defaults: "@user" is the current user and "@now" the time. */
    public void createNew() {
        data = new DynamicObject(type);
        meta.getFields().forEach((key, spec) -> {
            Object value = FormMeta.option(spec, "default");
            if ("@user".equals(value)) {
                value = Host.getCurrentUser();
            } else if ("@now".equals(value)) {
                value = new Date();
            }
            if (value != null) {
                data.set(key, convert(type.getOrAddProperty(key), value));
            }
        });
    }

    /** A copy of the stored row, its references held as stored rows. */
    public void load(DynamicObject stored) {
        data = new DynamicObject(type);
        for (Map.Entry<String, Object> value : stored.getValues().entrySet()) {
            IDataEntityProperty property = type.getOrAddProperty(value.getKey());
            if (property instanceof EntryProp) {
                DynamicObjectCollection rows = data.getDynamicObjectCollection(value.getKey());
                for (DynamicObject row : (Collection<DynamicObject>) value.getValue()) {
                    DynamicObject copy = rows.addNew();
                    row.getValues().forEach(copy::set);
                }
            } else {
                data.set(value.getKey(), convert(property, value.getValue()));
            }
        }
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    /**
     * The includeEntries flag is ignored in this stub, which always returns the same whole row
     * with its entry rows in it, unlike the platform, where the flag decides whether entry rows
     * are loaded into the returned row.
     */
    @Override
    public DynamicObject getDataEntity(boolean includeEntries) {
        return data;
    }

    @Override
    public Object getValue(String key) {
        return data.get(key);
    }

    @Override
    public Object getValue(String key, int row) {
        return entryRows(key).get(row).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        set(data, key, value, -1);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        set(entryRows(key).get(row), key, value, row);
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String key) {
        return data.getDynamicObjectCollection(key);
    }

    /** The empty required fields, as messages. */
    public List<String> validate() {
        List<String> errors = new ArrayList<>();
        meta.getFields().forEach((key, spec) -> {
            Object value = data.get(key);
            if (Boolean.TRUE.equals(FormMeta.option(spec, "required"))
                && (value == null || value.toString().isEmpty() || value instanceof Collection && ((Collection<?>) value).isEmpty())) {
                errors.add("“" + key + "”不能为空。");
            }
        });
        return errors;
    }

    private DynamicObjectCollection entryRows(String key) {
        for (IDataEntityProperty property : type.getProperties()) {
            if (property instanceof EntryProp && ((EntryProp) property).getItemType().getProperty(key) != null) {
                return data.getDynamicObjectCollection(property.getName());
            }
        }
        throw new IllegalArgumentException("no entry holds " + key);
    }

    private void set(DynamicObject target, String key, Object value, int row) {
        IDataEntityProperty property = target.getDataEntityType().getOrAddProperty(key);
        Object newValue = convert(property, value);
        if (Objects.equals(identity(target.get(key)), identity(newValue))) {
            return;
        }
        target.set(key, newValue);
        target.getDataEntityState().setBizChanged(property.getOrdinal(), true);
        if (row < 0) {
            meta.getFields().forEach((follower, spec) -> {
                Object follows = FormMeta.option(spec, "follows");
                if (follows != null && follows.toString().startsWith(key + ".")) {
                    String path = follows.toString().substring(key.length() + 1);
                    set(data, follower, newValue == null ? null : ((DynamicObject) newValue).get(path), -1);
                }
            });
        }
        view.fire(plugin -> plugin.propertyChanged(new PropertyChangedArgs(property)));
    }

    private static Object identity(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof DynamicObjectCollection) {
            return ((DynamicObjectCollection) value).stream().map(row -> row.get("fbasedataid_id"))
                .collect(Collectors.toList());
        }
        return value;
    }

    private static Object convert(IDataEntityProperty property, Object value) {
        if (property instanceof BasedataProp) {
            String entity = ((BasedataProp) property).getBaseEntityId();
            if (value instanceof DynamicObject) {
                DynamicObject stored = Store.get(entity, ((DynamicObject) value).getPkValue());
                return stored == null ? value : stored;
            }
            return value == null || value.toString().isEmpty() ? null : Store.get(entity, value);
        }
        if (property instanceof MulBasedataProp) {
            String entity = ((MulBasedataProp) property).getBaseEntityId();
            DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(property.getName()));
            Collection<?> items = value instanceof Object[] ? Arrays.asList((Object[]) value)
                : value instanceof Collection ? (Collection<?>) value : value == null ? List.of() : List.of(value);
            for (Object item : items) {
                Object id = item instanceof DynamicObject ? (((DynamicObject) item).getValues().containsKey("fbasedataid_id")
                    ? ((DynamicObject) item).get("fbasedataid_id") : ((DynamicObject) item).getPkValue()) : item;
                DynamicObject row = rows.addNew();
                row.set("fbasedataid", Store.get(entity, id));
                row.set("fbasedataid_id", Long.valueOf(id.toString()));
            }
            return rows;
        }
        if (property instanceof DynamicProperty && ((DynamicProperty) property).getPropertyType() == Date.class) {
            return DynamicObject.toDate(value);
        }
        return value;
    }
}
