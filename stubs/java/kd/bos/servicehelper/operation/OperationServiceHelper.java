/*
 * Stand-in for the host platform's operation service: runs an operation on stored bills. The
 * stand-in checks that each bill exists and changes no data; a key it cannot find fails.
 */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.Store;

public final class OperationServiceHelper {

    private OperationServiceHelper() {
    }

    public static OperationResult executeOperate(String operateKey, String entity, Object[] pkIds, OperateOption option) {
        OperationResult result = new OperationResult();
        for (Object pkId : pkIds) {
            if (Store.get(entity, pkId) == null) {
                result.addError(operateKey + ": " + entity + " " + pkId + " 不存在。");
            }
        }
        result.setMessage(operateKey + " " + entity + " " + option.getVariables());
        return result;
    }
}
