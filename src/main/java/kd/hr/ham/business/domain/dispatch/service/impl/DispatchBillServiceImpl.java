/*
 * Reads dispatch bills from the ham_dispatchin entity and finds department chargers among
 * position-assignment records in hrpi_empposorgrel. Each entity has its own helper, created with
 * the instance, and the two methods share nothing else.
 */
package kd.hr.ham.business.domain.dispatch.service.impl;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.ham.business.domain.dispatch.service.IDispatchBillService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 外派调入、调出单据服务实现
 */
public class DispatchBillServiceImpl implements IDispatchBillService {

    private final HRBaseServiceHelper billHelper = new HRBaseServiceHelper("ham_dispatchin");

    private final HRBaseServiceHelper empPosOrgRelHelper = new HRBaseServiceHelper("hrpi_empposorgrel");

    @Override
    public DynamicObject queryOne(String fields, Object pkId) {
        return billHelper.queryOne(fields, pkId);
    }

    /**
     * 部门负责人：所在部门（按部门 boid）为该部门、标记为负责人且未删除的当前岗位任职
     */
    @Override
    public List<Long> getOrgChargers(List<Long> adminOrgIds) {
        // Matches on the department's boid, not its id, so a record pointing at any organisation
        // row with that boid counts; in RulesTest, org row 211 with boid 210 makes relation 3003 a
        // charger of 210. The flags are compared with the strings "1" and "0".
        QFilter filter = new QFilter("adminorg.boid", "in", adminOrgIds)
            .and("ischarge", "=", "1").and("iscurrentdata", "=", "1").and("isdeleted", "=", "0");
        // Only id is selected, and each matched record contributes its id as a Long in the order
        // the query returns them.
        return Arrays.stream(empPosOrgRelHelper.query("id", filter.toArray()))
            .map(rel -> rel.getLong("id")).collect(Collectors.toList());
    }
}
