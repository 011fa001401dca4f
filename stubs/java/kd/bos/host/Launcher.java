/*
 * Stand-in for the host platform's start: does the host's part and no more. It loads the user's
 * data file into the stand-in store, opens the form named on the command line, applies the user's
 * actions in order, and prints the open forms' state.
 *
 * Usage: --data <file.json> --form <formId> [--pk <id>] [--status ADDNEW|EDIT|VIEW] [--app <appId>]
 *        [--parent <formId>] [--user <id>] [--param <key>=<json or text>]... [action]...
 * Actions, each to the top form unless it ends with @<formId>:
 *   set:<field>[#<row>]=<value>   lookup:<field>[=<id>]   select:<id>[,<id>...]   click:<key>
 *   hover:<key>   op:<operation>   close   import:<rows.json>   export
 */
package kd.bos.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.field.DateTimeEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.hr.expt.core.ExportPipeline;
import kd.hr.impt.core.ImportPipeline;

public final class Launcher {

    private Launcher() {
    }

    public static void main(String[] args) throws IOException {
        System.out.print(run(args));
    }

    /** Runs the command line and returns what it prints. */
    public static String run(String... args) throws IOException {
        Store.clear();
        Host.reset();
        FormShowParameter parameter = null;
        String parent = null;
        int i = 0;
        for (; i < args.length && args[i].startsWith("--"); i += 2) {
            String value = args[i + 1];
            switch (args[i]) {
                case "--data":
                    Store.loadFile(Path.of(value));
                    break;
                case "--user":
                    Host.setCurrentUser(Long.valueOf(value));
                    break;
                case "--form":
                    parameter = newParameter(value);
                    break;
                case "--pk":
                    ((BillShowParameter) parameter).setPkId(Long.valueOf(value));
                    break;
                case "--status":
                    parameter.setStatus(OperationStatus.valueOf(value));
                    break;
                case "--app":
                    parameter.setAppId(value);
                    break;
                case "--parent":
                    parent = value;
                    break;
                case "--param":
                    String[] pair = value.split("=", 2);
                    parameter.setCustomParam(pair[0], parse(pair[1]));
                    break;
                default:
                    throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        FormView parentView = null;
        if (parent != null) {
            FormShowParameter parentParameter = newParameter(parent);
            parentParameter.setAppId(parameter.getAppId());
            parentView = Host.open(parentParameter, null);
            parameter.getOpenStyle().setShowType(ShowType.InContainer);
            parameter.getOpenStyle().setTargetKey("content");
        }
        Host.open(parameter, parentView);
        for (; i < args.length; i++) {
            act(args[i]);
        }
        return describe();
    }

    private static FormShowParameter newParameter(String formId) {
        FormShowParameter parameter;
        switch (FormMeta.load(formId).getKind()) {
            case "list":
                parameter = new ListShowParameter();
                break;
            case "base":
                parameter = new BaseShowParameter();
                break;
            case "bill":
            case "mobbill":
                parameter = new BillShowParameter();
                break;
            default:
                parameter = new FormShowParameter();
        }
        parameter.setFormId(formId);
        return parameter;
    }

    private static Object parse(String text) {
        if ("null".equals(text) || text.isEmpty()) {
            return null;
        }
        try {
            Object value = JSON.parse(text);
            return value instanceof Integer ? Long.valueOf((Integer) value) : value;
        } catch (RuntimeException e) {
            return text;
        }
    }

    /** Applies one user action, as the launcher's arguments give it. */
    public static void act(String action) throws IOException {
        FormView view = Host.top();
        int at = action.lastIndexOf('@');
        if (at > 0) {
            view = Host.find(action.substring(at + 1));
            action = action.substring(0, at);
        }
        String[] verb = action.split(":", 2);
        String argument = verb.length > 1 ? verb[1] : "";
        String[] pair = argument.split("=", 2);
        switch (verb[0]) {
            case "set":
                String[] field = pair[0].split("#");
                Object value = parse(pair[1]);
                Host.setValue(view, field[0], value instanceof JSONArray ? ((JSONArray) value).toArray() : value,
                    field.length > 1 ? Integer.parseInt(field[1]) : -1);
                break;
            case "lookup":
                Host.lookup(view, pair[0], pair.length > 1 ? pair[1] : null);
                break;
            case "select":
                Host.select((ListView) view, java.util.Arrays.stream(argument.split(",")).map(Long::valueOf)
                    .toArray(Long[]::new));
                break;
            case "click":
                Host.click(view, argument);
                break;
            case "hover":
                Host.hover(view, argument);
                break;
            case "op":
                Host.userOperate(view, argument);
                break;
            case "close":
                Host.userClose(view);
                break;
            case "import":
                view.beginRequest();
                List<Map<String, Object>> rows = (List) JSON.parseArray(
                    Files.readString(Path.of(argument), StandardCharsets.UTF_8));
                ImportPipeline.run((ListView) view, rows);
                break;
            case "export":
                view.beginRequest();
                ExportPipeline.run((ListView) view);
                break;
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
    }

    /** The open forms' state, then the data that closed forms returned. */
    public static String describe() {
        StringBuilder out = new StringBuilder();
        for (FormView view : Host.getOpenForms()) {
            FormShowParameter parameter = view.getFormShowParameter();
            out.append("== ").append(view).append(" caption=").append(parameter.getCaption())
                .append(" status=").append(parameter.getStatus());
            if (view instanceof BillView) {
                out.append(" billStatus=").append(((BillView) view).getBillStatus());
            }
            if (view.getParentView() != null) {
                out.append(" in ").append(view.getParentView());
            }
            out.append('\n');
            if (!parameter.getCustomParams().isEmpty()) {
                out.append("  params: ").append(JSON.toJSONString(parameter.getCustomParams())).append('\n');
            }
            view.getModel().getDataEntity().getValues().forEach((key, value) -> {
                if (value != null && !(value instanceof Collection && ((Collection<?>) value).isEmpty())) {
                    out.append("  ").append(key).append(" = ").append(text(value)).append('\n');
                }
            });
            if (view instanceof ListView) {
                out.append("  rows: ").append(text(((ListView) view).getRows())).append('\n');
                List<String> columns = view.getMeta().getColumns();
                for (DynamicObject row : columns.isEmpty() ? List.<DynamicObject>of() : ((ListView) view).getRows()) {
                    out.append("  row ").append(row.getPkValue()).append(": ").append(columns.stream()
                        .map(column -> column + "=" + text(row.get(column))).collect(Collectors.joining(", "))).append('\n');
                }
                out.append("  selected: ").append(text(List.of(((ListView) view).getSelectedRows().getPrimaryKeyValues())))
                    .append('\n');
            }
            if (!view.getHidden().isEmpty()) {
                out.append("  hidden: ").append(view.getHidden()).append('\n');
            }
            for (Control control : view.getControls().values()) {
                if (control instanceof Label && ((Label) control).getText() != null) {
                    out.append("  label ").append(control.getKey()).append(": ").append(((Label) control).getText()).append('\n');
                } else if (control instanceof Image && ((Image) control).getUrl() != null) {
                    out.append("  image ").append(control.getKey()).append(": ").append(((Image) control).getUrl()).append('\n');
                } else if (control instanceof DateTimeEdit && ((DateTimeEdit) control).getMinDate() != null) {
                    out.append("  min date ").append(control.getKey()).append(": ")
                        .append(text(((DateTimeEdit) control).getMinDate())).append('\n');
                }
            }
            view.getControlMetadata().forEach((key, meta) -> out.append("  metadata ").append(key).append(": ")
                .append(JSON.toJSONString(meta)).append('\n'));
            view.getCustomControlMetas().forEach(meta -> out.append("  custom meta: ").append(JSON.toJSONString(meta)).append('\n'));
            view.getMessages().forEach(message -> out.append("  ").append(message).append('\n'));
        }
        for (FormView view : Host.getClosedForms()) {
            out.append("== closed ").append(view);
            if (view.getReturnData() != null) {
                out.append(" returned ").append(text(view.getReturnData()));
            }
            out.append('\n');
            view.getMessages().forEach(message -> out.append("  ").append(message).append('\n'));
        }
        return out.toString();
    }

    /** A value as the launcher prints it: dates as yyyy-MM-dd, rows as their id and name. */
    public static String text(Object value) {
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).stream().map(item -> item instanceof DynamicObject
                && ((DynamicObject) item).getValues().containsKey("fbasedataid_id")
                ? String.valueOf(((DynamicObject) item).get("fbasedataid_id")) : text(item))
                .collect(Collectors.joining(", ", "[", "]"));
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).entrySet().stream().map(e -> e.getKey() + "=" + text(e.getValue()))
                .collect(Collectors.joining(", ", "{", "}"));
        }
        return String.valueOf(value);
    }
}
