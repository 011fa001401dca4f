/*
 * Stand-in for the host platform's data object: a row of an entity, its values by property name.
 * Dotted paths (bb_em_tid.name) read through referenced rows, and <key>_id gives a reference's id.
 */
package kd.bos.dataentity.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;

public class DynamicObject {

    private final DynamicObjectType type;

    private final Map<String, Object> values = new LinkedHashMap<>();

    private final DataEntityState state = new DataEntityState();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    /** The names of the values this row holds, in the order they were set. */
    public Map<String, Object> getValues() {
        return values;
    }

    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object ref = get(name.substring(0, dot));
            return ref instanceof DynamicObject ? ((DynamicObject) ref).get(name.substring(dot + 1)) : null;
        }
        if (values.containsKey(name)) {
            return values.get(name);
        }
        IDataEntityProperty property = type.getProperty(name);
        if (property instanceof MulBasedataProp || property instanceof EntryProp) {
            return getDynamicObjectCollection(name);
        }
        if (name.endsWith("_id")) {
            Object ref = values.get(name.substring(0, name.length() - 3));
            if (ref instanceof DynamicObject) {
                return ((DynamicObject) ref).getPkValue();
            }
        }
        // A name that was never set and is not a declared property gives null in this stub, unlike
        // the platform's row, which throws for a property its type lacks.
        return null;
    }

    public void set(String name, Object value) {
        // Setting a name the type does not declare adds that property in this stub, unlike the
        // platform's row, which throws for a property its type lacks.
        type.getOrAddProperty(name);
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || value.toString().isEmpty() ? 0L : Long.parseLong(value.toString());
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue() != 0;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public Date getDate(String name) {
        return toDate(get(name));
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object value = values.get(name);
        if (value == null && name.contains(".")) {
            value = get(name);
        }
        if (value == null) {
            IDataEntityProperty property = type.getOrAddProperty(name);
            DynamicObjectType itemType = property instanceof EntryProp ? ((EntryProp) property).getItemType()
                : new DynamicObjectType(name);
            value = new DynamicObjectCollection(itemType);
            values.put(name, value);
        }
        return (DynamicObjectCollection) value;
    }

    /** Dates arrive as Date, as millis, or as text yyyy-MM-dd [HH:mm:ss]. */
    public static Date toDate(Object value) {
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
    }

    @Override
    public String toString() {
        Object name = values.get("name");
        return name == null ? String.valueOf(getPkValue()) : getPkValue() + " " + name;
    }
}
