/*
 * Stand-in for the host platform's form view: one open form with its view metadata, show parameter
 * (and the cached copy each request reads back), model, plugins and controls. What the plugins show
 * (notifications, tips, results, hidden controls, control metadata) is kept here to be read back.
 */
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FieldTip;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.container.Container;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateTimeEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.host.FormMeta;
import kd.bos.host.Host;
import kd.bos.host.Model;

public class FormView implements IFormView {

    private static int pages;

    private final FormMeta meta;

    private final FormView parent;

    private final String pageId = "page" + (++pages);

    private final Model model;

    private final List<AbstractFormPlugin> plugins = new ArrayList<>();

    private final Map<String, Control> controls = new LinkedHashMap<>();

    private final Set<String> hidden = new LinkedHashSet<>();

    private final List<String> messages = new ArrayList<>();

    private final Map<String, Map<String, Object>> controlMetadata = new LinkedHashMap<>();

    private final List<Map<String, Object>> customControlMetas = new ArrayList<>();

    private final Map<String, String> pageCache = new HashMap<>();

    private FormShowParameter parameter;

    private FormShowParameter cached;

    private Object returnData;

    public FormView(FormMeta meta, FormShowParameter parameter, FormView parent) {
        this.meta = meta;
        this.parameter = parameter;
        this.parent = parent;
        this.model = new Model(meta, this);
        meta.getControls().forEach((key, spec) -> controls.put(key, control(key, spec)));
        for (IDataEntityProperty property : model.getDataEntity().getDataEntityType().getProperties()) {
            addEdit(property);
            if (property instanceof EntryProp) {
                ((EntryProp) property).getItemType().getProperties().forEach(this::addEdit);
            }
        }
        for (String plugin : meta.getPlugins()) {
            try {
                AbstractFormPlugin instance = (AbstractFormPlugin) Class.forName(plugin).getDeclaredConstructor().newInstance();
                instance.setView(this);
                plugins.add(instance);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create plugin " + plugin, e);
            }
        }
    }

    private void addEdit(IDataEntityProperty property) {
        String key = property.getName();
        if (property instanceof BasedataProp || property instanceof MulBasedataProp) {
            controls.put(key, new BasedataEdit(key, property));
        } else if (!(property instanceof EntryProp)) {
            controls.put(key, ((DynamicProperty) property).getPropertyType() == Date.class ? new DateTimeEdit(key, property)
                : new FieldEdit(key, property));
        }
    }

    private static Control control(String key, Object spec) {
        Object option = FormMeta.option(spec, "tip");
        switch (FormMeta.type(spec)) {
            case "label":
                Object text = FormMeta.option(spec, "text");
                return new Label(key, text == null ? null : text.toString());
            case "image":
                return new Image(key, option == null ? null : option.toString());
            case "button":
                Object operation = FormMeta.option(spec, "operation");
                return new Button(key, operation == null ? null : operation.toString());
            default:
                return new Container(key);
        }
    }

    /** Fires an event on every plugin of the form, in binding order. */
    public void fire(Consumer<AbstractFormPlugin> event) {
        new ArrayList<>(plugins).forEach(event);
    }

    /** A user's action starts a new request: the show parameter is read back from its cached copy. */
    public void beginRequest() {
        parameter = cached.copy();
    }

    public FormMeta getMeta() {
        return meta;
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    public Map<String, Control> getControls() {
        return controls;
    }

    public Set<String> getHidden() {
        return hidden;
    }

    public List<String> getMessages() {
        return messages;
    }

    public Map<String, Map<String, Object>> getControlMetadata() {
        return controlMetadata;
    }

    public List<Map<String, Object>> getCustomControlMetas() {
        return customControlMetas;
    }

    public Object getReturnData() {
        return returnData;
    }

    public FormShowParameter getCachedFormShowParameter() {
        return cached;
    }

    @Override
    public Model getModel() {
        return model;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public void cacheFormShowParameter() {
        cached = parameter.copy();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            if (visible) {
                hidden.remove(key);
            } else {
                hidden.add(key);
            }
        }
    }

    @Override
    public void setStatus(OperationStatus status) {
        parameter.setStatus(status);
    }

    @Override
    public OperationStatus getStatus() {
        return parameter.getStatus();
    }

    @Override
    public String getEntityId() {
        return meta.getEntity();
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return pageCache.get(key);
            }

            @Override
            public void put(String key, String value) {
                pageCache.put(key, value);
            }
        };
    }

    @Override
    public FormView getParentView() {
        return parent;
    }

    @Override
    public FormView getParentViewNoPlugin() {
        return parent;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        Host.open(parameter, this);
    }

    @Override
    public void close() {
        Host.close(this, false);
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        return Host.operate(this, operateKey, OperateOption.create());
    }

    @Override
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        return Host.operate(this, operateKey, option);
    }

    /**
     * Does nothing in this stub, whereas on the platform it pushes the model's current values to
     * the controls on the client.
     */
    @Override
    public void updateView() {
    }

    @Override
    public void sendFormAction(IFormView view) {
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.put(key, metadata);
    }

    /**
     * Only records the text in messages with an error prefix, whereas the platform shows the
     * notification to the user on the client.
     */
    @Override
    public void showErrorNotification(String message) {
        messages.add("error: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        messages.add("success: " + message);
    }

    @Override
    public void showOperationResult(OperationResult result) {
        messages.add("result: " + result);
    }

    @Override
    public void showFieldTip(FieldTip fieldTip) {
        messages.add("tip: " + fieldTip);
    }

    @Override
    public String toString() {
        return meta.getFormId() + " (" + pageId + ")";
    }
}
