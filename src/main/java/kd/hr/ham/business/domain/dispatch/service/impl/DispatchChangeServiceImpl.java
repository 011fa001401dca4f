/*
 * Looks up dispatch change bills in ham_dispatchinfochg through one helper kept per instance,
 * offering the current record and the original-data variant of the same primary-key lookup with
 * identical arguments.
 */
package kd.hr.ham.business.domain.dispatch.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ham.business.domain.dispatch.service.IDispatchChangeService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 外派变更单服务实现
 */
public class DispatchChangeServiceImpl implements IDispatchChangeService {

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("ham_dispatchinfochg");

    @Override
    public DynamicObject queryOne(String fields, Object pkId) {
        return helper.queryOne(fields, pkId);
    }

    @Override
    public DynamicObject queryOriginalOne(String fields, Object pkId) {
        return helper.queryOriginalOne(fields, pkId);
    }
}
