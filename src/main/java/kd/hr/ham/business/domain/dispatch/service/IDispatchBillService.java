package kd.hr.ham.business.domain.dispatch.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ham.business.domain.dispatch.service.impl.DispatchBillServiceImpl;

/**
 * 外派调入、调出单据服务：派入与派出表单展示同一张外派单据
 */
public interface IDispatchBillService {

    static IDispatchBillService getInstance() {
        return new DispatchBillServiceImpl();
    }

    /**
     * 按主键查询外派单据
     *
     * @param fields 查询字段
     * @param pkId   单据主键
     * @return 单据，不存在时为null
     */
    DynamicObject queryOne(String fields, Object pkId);

    /**
     * 查询部门负责人
     *
     * @param adminOrgIds 部门boid集合
     * @return 负责人的岗位任职id集合
     */
    List<Long> getOrgChargers(List<Long> adminOrgIds);
}
