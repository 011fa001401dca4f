/*
 * Stand-in for the outside HR person service: the card fields of assignments (hrpi_assignment) as
 * display texts, read from the stand-in store.
 */
package kd.hrmp.hrpi.business.application.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;

public interface IAssignmentApplicationService {

    /** Read from the assignment's employee. */
    String[] EMPLOYEE_FIELDS = {"headsculpture", "name", "empnumber", "gender"};

    /** Read from the assignment itself. */
    String[] ASSIGNMENT_FIELDS = {"laborreltype", "laborrelstatus", "postype", "company", "adminorg", "position", "job"};

    static IAssignmentApplicationService getInstance() {
        return new IAssignmentApplicationService() {
        };
    }

    /** Assignment id to its card fields; an assignment not found is left out. */
    default Map<Long, Map<String, Object>> queryCardFields(List<Long> assignmentIds) {
        Map<Long, Map<String, Object>> result = new HashMap<>();
        for (Long id : assignmentIds) {
            DynamicObject assignment = Store.get("hrpi_assignment", id);
            if (assignment == null) {
                continue;
            }
            Map<String, Object> card = new HashMap<>();
            for (String field : EMPLOYEE_FIELDS) {
                card.put(field, text(assignment.get("employee." + field)));
            }
            for (String field : ASSIGNMENT_FIELDS) {
                card.put(field, text(assignment.get(field)));
            }
            result.put(id, card);
        }
        return result;
    }

    private static String text(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getString("name");
        }
        return value == null ? null : value.toString();
    }
}
