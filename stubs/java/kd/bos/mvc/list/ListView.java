/*
 * Stand-in for the host platform's list view: the rows of the list's entity that pass the filters
 * the plugins set, in their order, and the rows the user selected (the first is focused).
 */
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.host.FormMeta;
import kd.bos.host.Store;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;

public class ListView extends FormView implements IListView {

    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    private List<DynamicObject> rows = new ArrayList<>();

    public ListView(FormMeta meta, FormShowParameter parameter, FormView parent) {
        super(meta, parameter, parent);
    }

    public List<DynamicObject> getRows() {
        return rows;
    }

    /** Reads the rows again through the plugins' filters and order. */
    public void refreshRows() {
        SetFilterEvent event = new SetFilterEvent();
        fire(plugin -> {
            if (plugin instanceof AbstractListPlugin) {
                ((AbstractListPlugin) plugin).setFilter(event);
            }
        });
        rows = Store.query(getEntityId(), event.getQFilters().toArray(new kd.bos.orm.query.QFilter[0]));
        if (event.getOrderBy() != null) {
            Comparator<DynamicObject> order = null;
            for (String item : event.getOrderBy().split(",")) {
                String[] parts = item.trim().split("\\s+");
                Comparator<DynamicObject> next = Comparator.comparing(row -> (Comparable<Object>) row.get(parts[0]),
                    Comparator.nullsLast(Comparator.naturalOrder()));
                if (parts.length > 1 && "desc".equalsIgnoreCase(parts[1])) {
                    next = next.reversed();
                }
                order = order == null ? next : order.thenComparing(next);
            }
            rows.sort(order);
        }
    }

    /** Selects the listed rows with these ids, the first focused; an id not listed is refused. */
    public void select(List<Long> ids) {
        List<Long> listed = rows.stream().map(row -> row.getLong("id")).collect(Collectors.toList());
        for (Long id : ids) {
            if (!listed.contains(id)) {
                throw new IllegalArgumentException("row " + id + " is not in the list");
            }
        }
        selectedRows.clear();
        ids.forEach(id -> selectedRows.add(new ListSelectedRow(id)));
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    @Override
    public Object getFocusRowPkId() {
        return selectedRows.isEmpty() ? null : selectedRows.get(0).getPrimaryKeyValue();
    }
}
