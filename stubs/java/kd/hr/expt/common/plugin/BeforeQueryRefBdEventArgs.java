/*
 * Stand-in for the HR export pipeline's event before it offers the reference rows of a base-data
 * field, taking the filters those rows must pass.
 */
package kd.hr.expt.common.plugin;

import kd.bos.orm.query.QFilter;

public class BeforeQueryRefBdEventArgs {

    private final String entityId;

    private final String fieldId;

    private final String baseDataName;

    private QFilter[] filters = new QFilter[0];

    public BeforeQueryRefBdEventArgs(String entityId, String fieldId, String baseDataName) {
        this.entityId = entityId;
        this.fieldId = fieldId;
        this.baseDataName = baseDataName;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getBaseDataName() {
        return baseDataName;
    }

    public QFilter[] getFilters() {
        return filters;
    }

    public void setFilters(QFilter[] filters) {
        this.filters = filters;
    }
}
