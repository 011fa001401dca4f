/*
 * Stand-in for the outside HR SDK's generic query helper, reading the stand-in store.
 */
package kd.sdk.hr.hpfs.utils;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public final class RepositoryUtils {

    private RepositoryUtils() {
    }

    public static DynamicObject[] queryDynamicObjects(String entity, String fields, QFilter[] filters) {
        return Store.query(entity, filters).toArray(new DynamicObject[0]);
    }

    /** The first row passing the filters, or null. */
    public static DynamicObject queryDynamicObject(String entity, String fields, QFilter[] filters) {
        List<DynamicObject> rows = Store.query(entity, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
