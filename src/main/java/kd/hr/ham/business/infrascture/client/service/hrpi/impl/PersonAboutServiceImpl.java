/*
 * Builds lookup results from HR base data. One method returns organisation rows keyed by id; the
 * other returns a small map holding an employee's primary assignment id and the ids of referenced
 * base data. Both return a new mutable HashMap on every call and keep no state.
 */
package kd.hr.ham.business.infrascture.client.service.hrpi.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.ham.business.infrascture.client.service.hrpi.IPersonAboutService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hpfs.business.internal.Repository.EmployeeRepository;

/**
 * 人员相关信息服务实现
 */
public class PersonAboutServiceImpl implements IPersonAboutService {

    @Override
    public Map<Long, DynamicObject> queryAdminBoIdById(List<Long> adminOrgIds) {
        // The map is sized to the input count; ids that haos_adminorghr does not return stay
        // absent and get no null entry.
        Map<Long, DynamicObject> result = new HashMap<>(adminOrgIds.size());
        for (DynamicObject adminOrg : new HRBaseServiceHelper("haos_adminorghr")
            .query("id,boid,sourcevid", new QFilter("id", "in", adminOrgIds).toArray())) {
            result.put(adminOrg.getLong("id"), adminOrg);
        }
        return result;
    }

    @Override
    public Map<String, Object> getCardFields(DynamicObject employee) {
        Map<String, Object> result = new HashMap<>(8);
        // Looks up the primary assignment by the employee's own id; when there is none, the empty
        // map is returned as it stands.
        DynamicObject assignment = EmployeeRepository.queryPrimaryAssignmentByEmployeeId(employee.getLong("id"));
        if (assignment != null) {
            result.put("id", assignment.getLong("id"));
            // 任职未引用的资料不放入
            for (String reference : new String[] {"company", "laborreltype", "laborrelstatus"}) {
                // A reference that is null gets no key. For example, when company is cleared, the
                // map holds id plus only the labour ids; RulesTest relies on this to leave
                // companyout empty.
                if (assignment.get(reference) != null) {
                    // The key is the reference name plus _id, read through the dotted path
                    // reference.id, so company becomes company_id.
                    result.put(reference + "_id", assignment.getLong(reference + ".id"));
                }
            }
        }
        return result;
    }
}
