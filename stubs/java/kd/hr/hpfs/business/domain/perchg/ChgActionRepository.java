/*
 * Stand-in for the outside HR SDK's change action repository (hpfs_chgaction), reading the stand-in
 * store.
 */
package kd.hr.hpfs.business.domain.perchg;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;

public final class ChgActionRepository {

    private static final ChgActionRepository INSTANCE = new ChgActionRepository();

    private ChgActionRepository() {
    }

    public static ChgActionRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject queryById(String fields, long id) {
        return Store.get("hpfs_chgaction", id);
    }
}
