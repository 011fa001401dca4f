/*
 * Stand-in for the host platform's form engine. It opens forms from their views and fires the
 * plugins' events in the platform's order, runs operations, closes forms with their callbacks, and
 * takes the user's actions (set a field, look up, select list rows, click, hover, run an operation,
 * close, import, export), each as a new request.
 */
package kd.bos.host;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.events.BeforeShowTipsEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public final class Host {

    private static final String CONFIRM_CLOSE = "confirm: 检测到您有更改内容，是否不保存直接退出？";

    private static final List<FormView> OPEN = new ArrayList<>();

    private static final List<FormView> CLOSED = new ArrayList<>();

    private static Long currentUser;

    private Host() {
    }

    public static void reset() {
        OPEN.clear();
        CLOSED.clear();
        currentUser = null;
    }

    /** The signed-in user: the one set, else the first user (bos_user) in the store. */
    public static Long getCurrentUser() {
        List<DynamicObject> users = Store.rows("bos_user");
        return currentUser != null || users.isEmpty() ? currentUser : users.get(0).getLong("id");
    }

    public static void setCurrentUser(Long userId) {
        currentUser = userId;
    }

    public static List<FormView> getOpenForms() {
        return OPEN;
    }

    public static List<FormView> getClosedForms() {
        return CLOSED;
    }

    /** The form the user works on: the last opened that is not held in another form's container. */
    public static FormView top() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            if (OPEN.get(i).getParentView() == null
                || OPEN.get(i).getFormShowParameter().getOpenStyle().getShowType() != ShowType.InContainer) {
                return OPEN.get(i);
            }
        }
        throw new IllegalStateException("no form is open");
    }

    /** The last opened form with this form id. */
    public static FormView find(String formId) {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            if (OPEN.get(i).getMeta().getFormId().equals(formId)) {
                return OPEN.get(i);
            }
        }
        throw new IllegalArgumentException("form " + formId + " is not open");
    }

    public static FormView findByPageId(String pageId) {
        return OPEN.stream().filter(view -> view.getPageId().equals(pageId)).findFirst().orElse(null);
    }

    /**
     * Opens a form on its parent (null for a root form). Custom parameters pass through JSON as the
     * host sends them; a form in a container replaces the one that was there.
     */
    public static FormView open(FormShowParameter parameter, FormView parent) {
        FormMeta meta = FormMeta.load(parameter.getFormId());
        parameter.setCustomParams(JSON.parseObject(JSON.toJSONString(parameter.getCustomParams())));
        if (parameter.getAppId() == null && parent != null) {
            parameter.setAppId(parent.getFormShowParameter().getAppId());
        }
        Object pkId = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        if (parameter.getStatus() == null) {
            parameter.setStatus(pkId == null ? OperationStatus.ADDNEW : OperationStatus.EDIT);
        }
        String target = parameter.getOpenStyle().getTargetKey();
        if (parent != null && parameter.getOpenStyle().getShowType() == ShowType.InContainer && target != null) {
            new ArrayList<>(OPEN).stream().filter(view -> view.getParentView() == parent
                && target.equals(view.getFormShowParameter().getOpenStyle().getTargetKey())).forEach(Host::remove);
        }
        if (parameter.getCaption() == null) {
            parameter.setCaption(meta.getCaption());
        }
        FormView view;
        switch (meta.getKind()) {
            case "list":
                ((ListShowParameter) parameter).setBillFormId(meta.getEntity());
                view = new ListView(meta, parameter, parent);
                break;
            case "bill":
            case "mobbill":
            case "base":
                view = new BillView(meta, parameter, parent);
                break;
            default:
                view = new FormView(meta, parameter, parent);
        }
        OPEN.add(view);
        view.fire(plugin -> plugin.preOpenForm(new PreOpenFormEventArgs(parameter)));
        view.cacheFormShowParameter();
        EventObject event = new EventObject(view);
        view.fire(plugin -> plugin.registerListener(event));
        LoadCustomControlMetasArgs metas = new LoadCustomControlMetasArgs(parameter);
        view.fire(plugin -> plugin.loadCustomControlMetas(metas));
        view.getCustomControlMetas().addAll(metas.getItems());
        if (view instanceof ListView) {
            ((ListView) view).refreshRows();
        } else if (pkId != null) {
            load(view, pkId);
        } else {
            view.getModel().createNew();
            view.fire(plugin -> plugin.afterCreateNewData(event));
        }
        bind(view);
        meta.getChildren().forEach((container, formId) -> {
            FormShowParameter child = new FormShowParameter();
            child.setFormId(formId.toString());
            child.getOpenStyle().setShowType(ShowType.InContainer);
            child.getOpenStyle().setTargetKey(container);
            open(child, view);
        });
        return view;
    }

    /** Reads the stored bill into the model, then afterLoadData. */
    private static void load(FormView view, Object pkId) {
        DynamicObject stored = Store.get(view.getEntityId(), pkId);
        if (stored == null) {
            throw new IllegalArgumentException("no " + view.getEntityId() + " with id " + pkId);
        }
        view.getModel().load(stored);
        view.fire(plugin -> plugin.afterLoadData(new EventObject(view)));
    }

    private static void bind(FormView view) {
        EventObject event = new EventObject(view);
        view.fire(plugin -> plugin.beforeBindData(event));
        view.fire(plugin -> plugin.afterBindData(event));
    }

    private static void remove(FormView view) {
        new ArrayList<>(OPEN).stream().filter(child -> child.getParentView() == view).forEach(Host::remove);
        OPEN.remove(view);
        CLOSED.add(view);
    }

    /**
     * Closes the form: beforeClosed, then, with a close callback, the opener's closedCallBack with
     * the data the form returned. A user's close of a form whose data changed asks instead, unless
     * beforeClosed turned the check off; it then reports false, and the user's next close confirms.
     */
    public static boolean close(FormView view, boolean byUser) {
        BeforeClosedEvent event = new BeforeClosedEvent(view);
        view.fire(plugin -> plugin.beforeClosed(event));
        if (byUser && event.isCheckDataChange() && view.getModel().getDataEntity().getDataEntityState().isBizChanged()
            && !view.getMessages().contains(CONFIRM_CLOSE)) {
            view.getMessages().add(CONFIRM_CLOSE);
            return false;
        }
        remove(view);
        FormShowParameter parameter = view.getFormShowParameter();
        if (parameter.getCloseCallBack() != null) {
            ((AbstractFormPlugin) parameter.getCloseCallBack().getPlugin()).closedCallBack(
                new ClosedCallBackEvent(view, parameter.getCloseCallBack().getActionId(), view.getReturnData()));
        }
        return true;
    }

    /**
     * Runs an operation of the form: beforeDoOperation, and unless cancelled the operation itself
     * (save and submit store the bill, refresh reads it again, enddispatch of a list or bill runs
     * through the operation service on the list's selected rows or the form's own row, the others
     * change no data), then afterDoOperation with its result. A cancelled operation gives null.
     */
    public static OperationResult operate(FormView view, String operateKey, OperateOption option) {
        FormOperate operate = new FormOperate(operateKey, option);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        view.fire(plugin -> plugin.beforeDoOperation(before));
        if (before.isCancel()) {
            view.getMessages().add("operation " + operateKey + ": cancelled");
            return null;
        }
        OperationResult result = "enddispatch".equals(operateKey) && (view instanceof ListView || view instanceof BillView)
            ? OperationServiceHelper.executeOperate(operateKey, view.getEntityId(), operatedIds(view), option)
            : new OperationResult();
        if (view instanceof BillView && ("save".equals(operateKey) || "submit".equals(operateKey))) {
            view.getModel().validate().forEach(result::addError);
            if (result.isSuccess()) {
                DynamicObject data = view.getModel().getDataEntity();
                DynamicObject stored = copy(data);
                Store.save(view.getEntityId(), stored);
                data.set("id", stored.getLong("id"));
                ((BillShowParameter) view.getFormShowParameter()).setPkId(data.getLong("id"));
                ((BillShowParameter) view.getCachedFormShowParameter()).setPkId(data.getLong("id"));
                data.getDataEntityState().setBizChanged(false);
            }
        } else if ("refresh".equals(operateKey)) {
            refresh(view);
        }
        view.getMessages().add("operation " + operateKey + (option.getVariables().isEmpty() ? "" : " " + option.getVariables())
            + ": " + result);
        view.fire(plugin -> plugin.afterDoOperation(new AfterDoOperationEventArgs(operate, operateKey, result)));
        return result;
    }

    /** The ids an operation acts on: a list's selected rows, else the form's own row. */
    private static Object[] operatedIds(FormView view) {
        if (view instanceof ListView) {
            return ((ListView) view).getSelectedRows().getPrimaryKeyValues();
        }
        return new Object[] {view.getModel().getDataEntity().get("id")};
    }

    private static DynamicObject copy(DynamicObject data) {
        DynamicObject copy = new DynamicObject(Store.type(data.getDataEntityType().getName()));
        data.getValues().forEach(copy::set);
        return copy;
    }

    private static void refresh(FormView view) {
        if (view instanceof ListView) {
            ((ListView) view).refreshRows();
            return;
        }
        Object pkId = view.getFormShowParameter() instanceof BillShowParameter
            ? ((BillShowParameter) view.getFormShowParameter()).getPkId() : null;
        if (pkId != null) {
            load(view, pkId);
            bind(view);
        }
    }

    /** The user sets a field, or the field of an entry row. */
    public static void setValue(FormView view, String key, Object value, int row) {
        view.beginRequest();
        if (row < 0) {
            view.getModel().setValue(key, value);
        } else {
            view.getModel().setValue(key, value, row);
        }
    }

    /**
     * The user opens a field's lookup: its listeners set the filters, and the rows of the referenced
     * entity that pass them are offered. With an id, the user picks that row; an id not offered is
     * refused.
     */
    public static List<DynamicObject> lookup(FormView view, String key, Object pickId) {
        view.beginRequest();
        BasedataEdit edit = view.getControl(key);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, edit.getProperty());
        edit.getBeforeF7SelectListeners().forEach(listener -> listener.beforeF7Select(event));
        String entity = edit.getProperty() instanceof BasedataProp ? ((BasedataProp) edit.getProperty()).getBaseEntityId()
            : ((MulBasedataProp) edit.getProperty()).getBaseEntityId();
        List<DynamicObject> offered = Store.query(entity, event.getCustomQFilters().toArray(new QFilter[0]));
        view.getMessages().add("lookup " + key + " offers: " + offered.stream().map(DynamicObject::toString)
            .collect(Collectors.joining(", ")));
        if (pickId != null) {
            if (offered.stream().noneMatch(row -> row.getLong("id") == Long.parseLong(pickId.toString()))) {
                throw new IllegalArgumentException("lookup " + key + " does not offer " + pickId);
            }
            view.getModel().setValue(key, pickId);
        }
        return offered;
    }

    public static void select(ListView view, Long... ids) {
        view.beginRequest();
        view.select(Arrays.asList(ids));
    }

    /** The user clicks a control: its click listeners, then the operation of a button. */
    public static void click(FormView view, String key) {
        view.beginRequest();
        Control control = view.getControl(key);
        control.getClickListeners().forEach(listener -> listener.click(new EventObject(control)));
        if (control instanceof Button && ((Button) control).getOperationKey() != null) {
            operate(view, ((Button) control).getOperationKey(), OperateOption.create());
        }
    }

    /** The user hovers over an image: beforeShowTips, then the tip form opens with that parameter. */
    public static FormView hover(FormView view, String key) {
        view.beginRequest();
        Image image = view.getControl(key);
        FormShowParameter tip = new FormShowParameter();
        tip.setFormId(image.getTipFormId());
        tip.getOpenStyle().setShowType(ShowType.InContainer);
        tip.getOpenStyle().setTargetKey(key);
        BeforeShowTipsEvent event = new BeforeShowTipsEvent(image, tip);
        image.getTipsListeners().forEach(listener -> listener.beforeShowTips(event));
        return open(event.getFormshowParameter(), view);
    }

    public static OperationResult userOperate(FormView view, String operateKey) {
        view.beginRequest();
        return operate(view, operateKey, OperateOption.create());
    }

    public static boolean userClose(FormView view) {
        view.beginRequest();
        return close(view, true);
    }
}
