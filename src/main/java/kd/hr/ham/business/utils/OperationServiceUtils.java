/*
 * Turns a platform OperationResult into plain messages appended to a list the caller owns, so
 * operation failures can be reported as text. A null result adds nothing.
 */
package kd.hr.ham.business.utils;

import java.util.List;

import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;

/**
 * 操作结果工具类
 */
public final class OperationServiceUtils {

    private OperationServiceUtils() {
    }

    /**
     * 把操作结果中的失败信息放入失败列表；失败而无明细时放入结果自身的提示
     *
     * @param operationResult 操作结果
     * @param failList        失败信息列表
     */
    public static void convertOperatreResult2FailMap(OperationResult operationResult, List<String> failList) {
        if (operationResult == null) {
            return;
        }
        // Every error or validation message is appended in order, including those from a result
        // that otherwise counts as successful.
        for (IOperateInfo info : operationResult.getAllErrorOrValidateInfo()) {
            failList.add(info.getMessage());
        }
        // The result's own message is added only when it failed and the whole list is still empty,
        // so entries the caller added before the call also suppress it.
        if (!operationResult.isSuccess() && failList.isEmpty()) {
            failList.add(operationResult.getMessage());
        }
    }
}
