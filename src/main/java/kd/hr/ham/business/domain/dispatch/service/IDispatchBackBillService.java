package kd.hr.ham.business.domain.dispatch.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ham.business.domain.dispatch.service.impl.DispatchBackBillServiceImpl;

/**
 * 外派派返单服务
 */
public interface IDispatchBackBillService {

    static IDispatchBackBillService getInstance() {
        return new DispatchBackBillServiceImpl();
    }

    /**
     * 按主键查询派返单
     *
     * @param fields 查询字段
     * @param pkId   单据主键
     * @return 单据，不存在时为null
     */
    DynamicObject queryOne(String fields, Object pkId);
}
