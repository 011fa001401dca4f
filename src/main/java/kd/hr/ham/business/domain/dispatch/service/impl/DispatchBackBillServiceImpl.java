/*
 * Answers the back-bill service by passing a primary-key lookup to one HR base service helper that
 * is bound to the ham_dispback entity, created with the instance and reused for every call.
 */
package kd.hr.ham.business.domain.dispatch.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ham.business.domain.dispatch.service.IDispatchBackBillService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 外派派返单服务实现
 */
public class DispatchBackBillServiceImpl implements IDispatchBackBillService {

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("ham_dispback");

    @Override
    public DynamicObject queryOne(String fields, Object pkId) {
        return helper.queryOne(fields, pkId);
    }
}
