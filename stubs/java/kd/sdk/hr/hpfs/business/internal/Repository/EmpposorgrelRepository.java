/*
 * Stand-in for the outside HR SDK's post-assignment relation repository (hrpi_empposorgrel), reading
 * the stand-in store.
 */
package kd.sdk.hr.hpfs.business.internal.Repository;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public final class EmpposorgrelRepository {

    private static final String ENTITY = "hrpi_empposorgrel";

    private EmpposorgrelRepository() {
    }

    public static DynamicObject queryById(Long id) {
        return Store.get(ENTITY, id);
    }

    public static DynamicObject[] queryByIds(Collection<Long> ids) {
        return Store.query(ENTITY, new QFilter("id", "in", ids)).toArray(new DynamicObject[0]);
    }

    /** The current relation of the employee's primary post. */
    public static DynamicObject queryPrimaryByEmployeeId(long employeeId) {
        List<DynamicObject> rows = Store.query(ENTITY, new QFilter("employee.id", "=", employeeId)
            .and("isprimary", "=", "1").and("iscurrentdata", "=", "1"));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The current relation of the assignment, its primary post first. */
    public static DynamicObject queryByAssignmentId(Long assignmentId) {
        return Store.query(ENTITY, new QFilter("assignment.id", "=", assignmentId).and("iscurrentdata", "=", "1"))
            .stream().min(Comparator.comparing(row -> !row.getBoolean("isprimary"))).orElse(null);
    }
}
