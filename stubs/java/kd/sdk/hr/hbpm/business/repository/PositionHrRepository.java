/*
 * Stand-in for the outside HR SDK's versioned 岗位 repository (hbpm_positionhr), reading the stand-in store.
 */
package kd.sdk.hr.hbpm.business.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public final class PositionHrRepository {

    private static final PositionHrRepository INSTANCE = new PositionHrRepository();

    private PositionHrRepository() {
    }

    public static PositionHrRepository getInstance() {
        return INSTANCE;
    }

    /** The current version row with this boid, or null. */
    public DynamicObject getCurVIdByBoId(long boId, String fields) {
        List<DynamicObject> rows = Store.query("hbpm_positionhr",
            new QFilter("boid", "=", boId).and("iscurrentversion", "=", "1"));
        return rows.isEmpty() ? null : rows.get(0);
    }
}
