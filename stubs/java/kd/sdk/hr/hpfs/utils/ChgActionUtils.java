/*
 * Stand-in for the outside HR SDK's change action helper: the ids of the enabled change actions
 * (hpfs_chgaction) whose entity, a number or a list of numbers, names the given entity.
 */
package kd.sdk.hr.hpfs.utils;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;

public final class ChgActionUtils {

    private ChgActionUtils() {
    }

    public static List<Long> getActionEnableByEntityId(String entityId) {
        return Store.rows("hpfs_chgaction").stream()
            .filter(row -> row.getBoolean("enable"))
            .filter(row -> row.get("entity") instanceof Collection ? ((Collection<?>) row.get("entity")).contains(entityId)
                : entityId.equals(row.getString("entity")))
            .map(row -> row.getLong("id")).collect(Collectors.toList());
    }
}
