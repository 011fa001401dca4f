/*
 * Declares lookups of position-assignment records and of their dispatch details. Callers obtain an
 * implementation through getInstance and may then call the queries in any order, because the shown
 * implementation makes no query depend on another.
 */
package kd.hr.ham.business.infrascture.client.service.hrpi;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.ham.business.infrascture.client.service.hrpi.impl.DispatchHRPIServiceImpl;

/**
 * 人员信息（hrpi）中的外派任职查询服务
 */
public interface IDispatchHRPIService {

    /**
     * Builds a new implementation on every call, so two callers never share an instance or its
     * helper.
     */
    static IDispatchHRPIService getInstance() {
        return new DispatchHRPIServiceImpl();
    }

    /**
     * 岗位任职的外派信息（含计划离岗日期plandispenddate）
     *
     * @param empPosOrgRelId 岗位任职id
     * @return 外派信息，不存在时为null
     */
    DynamicObject getDispatchInfo(long empPosOrgRelId);

    /**
     * 按条件查询岗位任职
     */
    DynamicObject[] searchEmpposorgrel(String select, QFilter[] filters);

    /**
     * 按条件查询岗位任职列表
     */
    List<DynamicObject> queryEmpposorgrelList(String select, QFilter[] filters);

    /**
     * 按id查询岗位任职
     */
    DynamicObject getEmpposorgrelById(Object id);
}
