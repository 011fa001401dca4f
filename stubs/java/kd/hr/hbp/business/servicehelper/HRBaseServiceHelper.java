/*
 * Stand-in for the outside HR SDK's data access helper of one entity, reading the stand-in store.
 * Rows come back whole, whatever fields are asked for.
 */
package kd.hr.hbp.business.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /** The row with this id, or null. */
    public DynamicObject queryOne(String fields, Object pk) {
        return Store.get(entityName, pk);
    }

    public DynamicObject queryOriginalOne(String fields, Object pk) {
        return queryOne(fields, pk);
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return Store.query(entityName, filters).toArray(new DynamicObject[0]);
    }
}
