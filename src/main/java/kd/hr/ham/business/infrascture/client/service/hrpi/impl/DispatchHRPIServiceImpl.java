/*
 * Runs position-assignment queries against hrpi_empposorgrel through one helper kept per instance.
 * The planned dispatch end date is read from ham_dispempposorgrel, using the same assignment id as
 * the key.
 */
package kd.hr.ham.business.infrascture.client.service.hrpi.impl;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.ham.business.infrascture.client.service.hrpi.IDispatchHRPIService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 人员信息中的外派任职查询服务实现
 */
public class DispatchHRPIServiceImpl implements IDispatchHRPIService {

    private final HRBaseServiceHelper empPosOrgRelHelper = new HRBaseServiceHelper("hrpi_empposorgrel");

    @Override
    public DynamicObject getDispatchInfo(long empPosOrgRelId) {
        // Builds a new helper on every call and selects only plandispenddate.
        return new HRBaseServiceHelper("ham_dispempposorgrel").queryOne("plandispenddate", empPosOrgRelId);
    }

    @Override
    public DynamicObject[] searchEmpposorgrel(String select, QFilter[] filters) {
        return empPosOrgRelHelper.query(select, filters);
    }

    @Override
    public List<DynamicObject> queryEmpposorgrelList(String select, QFilter[] filters) {
        // Arrays.asList wraps the query array in a fixed-size list, so callers cannot add or
        // remove elements.
        return Arrays.asList(empPosOrgRelHelper.query(select, filters));
    }

    @Override
    public DynamicObject getEmpposorgrelById(Object id) {
        // Although the caller passes only an id, just employee.headsculpture is selected, so that
        // is the only field callers can rely on.
        return empPosOrgRelHelper.queryOne("employee.headsculpture", id);
    }
}
