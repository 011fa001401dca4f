/*
 * Stand-in for the outside HR SDK's service helper: the HR business unit (org) of each department,
 * read from the department's current version in the stand-in store.
 */
package kd.sdk.hr.hpfs.business.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.haos.business.repository.AdminOrgHrRepository;

public final class HRServiceUtil {

    private HRServiceUtil() {
    }

    public static Map<Long, DynamicObject> getHrBu(List<Long> adminOrgBoIds) {
        Map<Long, DynamicObject> result = new HashMap<>();
        for (Long boId : adminOrgBoIds) {
            DynamicObject adminOrg = AdminOrgHrRepository.getInstance().getCurVIdByBoId(boId, null);
            if (adminOrg != null && adminOrg.getDynamicObject("org") != null) {
                result.put(boId, adminOrg.getDynamicObject("org"));
            }
        }
        return result;
    }
}
