/*
 * Declares person-related lookups: organisation records keyed by id, and the primary-assignment
 * fields of an employee. Both are served by the implementation that getInstance returns.
 */
package kd.hr.ham.business.infrascture.client.service.hrpi;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ham.business.infrascture.client.service.hrpi.impl.PersonAboutServiceImpl;

/**
 * 人员相关信息服务
 */
public interface IPersonAboutService {

    /**
     * Each call creates a fresh implementation, which keeps no state between calls.
     */
    static IPersonAboutService getInstance() {
        return new PersonAboutServiceImpl();
    }

    /**
     * 按组织id查询组织记录（含sourcevid）
     *
     * @param adminOrgIds 组织id集合
     * @return 组织id与组织记录的映射，找不到的id不在其中
     */
    Map<Long, DynamicObject> queryAdminBoIdById(List<Long> adminOrgIds);

    /**
     * 人员的主任职信息：id为主人员任职id，另有company_id、laborreltype_id、laborrelstatus_id
     *
     * @param employee 员工
     * @return 可修改的映射，无主任职时为空映射
     */
    Map<String, Object> getCardFields(DynamicObject employee);
}
