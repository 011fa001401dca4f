/*
 * Stand-in for the outside HR SDK's versioned 部门 repository (haos_adminorghr), reading the stand-in store.
 */
package kd.sdk.hr.haos.business.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public final class AdminOrgHrRepository {

    private static final AdminOrgHrRepository INSTANCE = new AdminOrgHrRepository();

    private AdminOrgHrRepository() {
    }

    public static AdminOrgHrRepository getInstance() {
        return INSTANCE;
    }

    /** The current version row with this boid, or null. */
    public DynamicObject getCurVIdByBoId(long boId, String fields) {
        List<DynamicObject> rows = Store.query("haos_adminorghr",
            new QFilter("boid", "=", boId).and("iscurrentversion", "=", "1"));
        return rows.isEmpty() ? null : rows.get(0);
    }
}
