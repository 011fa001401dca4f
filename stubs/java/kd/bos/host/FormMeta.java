/*
 * Stand-in for the host platform's form metadata: the view file forms/<formId>.json on the class
 * path. It gives the form's kind (bill, mobbill, base, list or form), entity, caption, bound plugins,
 * fields ("date", "datetime", "basedata:<entity>", "mulbasedata:<entity>", or an object with that type and
 * follows / default / required), entry entities, controls (label, image with its tip form, button
 * with its operation, container), the child forms it holds in its containers and a list's columns.
 */
package kd.bos.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;

public final class FormMeta {

    private final String formId;

    private final JSONObject json;

    private FormMeta(String formId, JSONObject json) {
        this.formId = formId;
        this.json = json;
    }

    private static InputStream open(String formId) {
        return FormMeta.class.getClassLoader().getResourceAsStream("forms/" + formId + ".json");
    }

    public static boolean exists(String formId) {
        return formId != null && FormMeta.class.getClassLoader().getResource("forms/" + formId + ".json") != null;
    }

    public static FormMeta load(String formId) {
        try (InputStream in = open(formId)) {
            if (in == null) {
                throw new IllegalArgumentException("no form view " + formId);
            }
            return new FormMeta(formId, JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getFormId() {
        return formId;
    }

    public String getKind() {
        return json.getString("kind");
    }

    public String getEntity() {
        return json.containsKey("entity") ? json.getString("entity") : formId;
    }

    public String getCaption() {
        return json.getString("caption");
    }

    public List<String> getPlugins() {
        return json.containsKey("plugins") ? json.getJSONArray("plugins").toJavaList(String.class) : List.of();
    }

    /** The fields a list shows of each row. */
    public List<String> getColumns() {
        return json.containsKey("columns") ? json.getJSONArray("columns").toJavaList(String.class) : List.of();
    }

    /** Header fields by key, each with its spec. */
    public Map<String, Object> getFields() {
        return section("fields");
    }

    /** Entry entities by key, each mapping its fields to their specs. */
    public Map<String, Object> getEntries() {
        return section("entries");
    }

    public Map<String, Object> getControls() {
        return section("controls");
    }

    /** Container key to the form opened in it once the form is bound. */
    public Map<String, Object> getChildren() {
        return section("children");
    }

    private Map<String, Object> section(String name) {
        return json.containsKey(name) ? json.getJSONObject(name) : new LinkedHashMap<>();
    }

    public static String type(Object spec) {
        return spec instanceof JSONObject ? ((JSONObject) spec).getString("type") : String.valueOf(spec);
    }

    public static Object option(Object spec, String name) {
        return spec instanceof JSONObject ? ((JSONObject) spec).get(name) : null;
    }

    /** The type of the form's data entity, built from its fields and entries. */
    public DynamicObjectType newType() {
        DynamicObjectType type = buildType(getEntity(), getFields());
        getEntries().forEach((key, fields) ->
            type.addProperty(new EntryProp(key, buildType(key, ((JSONObject) fields)))));
        return type;
    }

    private static DynamicObjectType buildType(String name, Map<String, Object> fields) {
        DynamicObjectType type = new DynamicObjectType(name);
        fields.forEach((key, spec) -> type.addProperty(property(key, type(spec))));
        return type;
    }

    private static DynamicProperty property(String key, String type) {
        if (type.startsWith("basedata:")) {
            return new BasedataProp(key, type.substring("basedata:".length()));
        }
        if (type.startsWith("mulbasedata:")) {
            return new MulBasedataProp(key, type.substring("mulbasedata:".length()));
        }
        return new DynamicProperty(key, "date".equals(type) || "datetime".equals(type) ? Date.class : Object.class);
    }
}
