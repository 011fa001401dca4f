/*
 * Stand-in for the outside HR SDK's employee repository, reading the stand-in store.
 */
package kd.sdk.hr.hpfs.business.internal.Repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public final class EmployeeRepository {

    private EmployeeRepository() {
    }

    /** The employee's primary assignment (hrpi_assignment), or null. */
    public static DynamicObject queryPrimaryAssignmentByEmployeeId(long employeeId) {
        List<DynamicObject> rows = Store.query("hrpi_assignment",
            new QFilter("employee.id", "=", employeeId).and("isprimary", "=", "1"));
        return rows.isEmpty() ? null : rows.get(0);
    }
}
