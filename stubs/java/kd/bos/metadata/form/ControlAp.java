/*
 * Stand-in for the host platform's control metadata: the properties set on it, turned into the
 * control map the client draws.
 */
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

public class ControlAp {

    protected final Map<String, Object> properties = new LinkedHashMap<>();

    public String getKey() {
        return (String) properties.get("key");
    }

    public void setKey(String key) {
        properties.put("key", key);
    }

    public void setId(String id) {
        properties.put("id", id);
    }

    public void setName(LocaleString name) {
        properties.put("name", name.toString());
    }

    public void setIndex(int index) {
        properties.put("index", index);
    }

    public void setParentId(String parentId) {
        properties.put("parentId", parentId);
    }

    public void setWidth(LocaleString width) {
        properties.put("width", width.toString());
    }

    public void setHeight(LocaleString height) {
        properties.put("height", height.toString());
    }

    public void setGrow(int grow) {
        properties.put("grow", grow);
    }

    public void setShrink(int shrink) {
        properties.put("shrink", shrink);
    }

    public void setStyle(Style style) {
        properties.put("style", style);
    }

    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>(properties);
        if (control.get("style") instanceof Style) {
            control.put("style", ((Style) control.get("style")).toMap());
        }
        return control;
    }
}
