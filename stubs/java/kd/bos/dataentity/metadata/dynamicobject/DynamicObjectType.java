/*
 * Stand-in for the host platform's entity type: its name and properties. A property that a row
 * sets without being declared is added as a plain one.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType {

    private final String name;

    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public IDataEntityProperty getProperty(String name) {
        return properties.get(name);
    }

    /** Adds the property, giving it the next ordinal. */
    public void addProperty(DynamicProperty property) {
        property.setOrdinal(properties.size());
        properties.add(property);
    }

    public IDataEntityProperty getOrAddProperty(String name) {
        IDataEntityProperty property = properties.get(name);
        if (property == null) {
            DynamicProperty added = new DynamicProperty(name, Object.class);
            addProperty(added);
            return added;
        }
        return property;
    }
}
