package kd.hr.ham.business.domain.dispatch.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ham.business.domain.dispatch.service.impl.DispatchChangeServiceImpl;

/**
 * 外派变更单服务
 */
public interface IDispatchChangeService {

    static IDispatchChangeService getInstance() {
        return new DispatchChangeServiceImpl();
    }

    /**
     * 按主键查询变更单
     *
     * @param fields 查询字段
     * @param pkId   单据主键
     * @return 单据，不存在时为null
     */
    DynamicObject queryOne(String fields, Object pkId);

    /**
     * 按主键查询变更单原始数据
     *
     * @param fields 查询字段
     * @param pkId   单据主键
     * @return 单据，不存在时为null
     */
    DynamicObject queryOriginalOne(String fields, Object pkId);
}
