/*
 * Stand-in for the outside HR SDK's person assignment repository, reading the stand-in store.
 */
package kd.sdk.hr.hpfs.business.internal.Repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;

public final class AssignmentRepository {

    private AssignmentRepository() {
    }

    public static DynamicObject queryById(long id) {
        return Store.get("hrpi_assignment", id);
    }
}
