/*
 * Stand-in for the host platform's operation service: runs an operation on stored rows, in its
 * plainest form. terminate and rollback end each bill with the option's terminatersn (dispatch-in and
 * dispatch-out bills: instatus and outstatus 25 or 30, dispatch-back and change bills: billstatus F);
 * enddispatch writes the option's enddate, or with batchEndDispatch 1 each relation's own enddate
 * from returnData, onto each relation. A key it cannot find, or a bill already ended, fails; other
 * operations change no data.
 */
package kd.bos.servicehelper.operation;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.Store;

public final class OperationServiceHelper {

    private static final List<String> IN_OUT_BILLS = List.of("ham_dispatchin", "ham_dispatchout");

    private static final List<String> IN_OUT_END_STATUSES = List.of("25", "30");

    private OperationServiceHelper() {
    }

    public static OperationResult executeOperate(String operateKey, String entity, Object[] pkIds, OperateOption option) {
        OperationResult result = new OperationResult();
        for (Object pkId : pkIds) {
            DynamicObject row = Store.get(entity, pkId);
            if (row == null) {
                result.addError(operateKey + ": " + entity + " " + pkId + " 不存在。");
            } else if ("terminate".equals(operateKey) || "rollback".equals(operateKey)) {
                end(row, "terminate".equals(operateKey) ? "25" : "30", IN_OUT_BILLS.contains(entity), option, result);
            } else if ("enddispatch".equals(operateKey)) {
                row.set("enddate", DynamicObject.toDate(endDate(option, pkId, row)));
            }
        }
        result.setMessage(operateKey + " " + entity + " " + option.getVariables());
        return result;
    }

    /**
     * Ends a bill: both side statuses of a dispatch-in or dispatch-out bill, or the bill status of
     * another bill, and the reason; a bill already ended is left alone and fails.
     */
    private static void end(DynamicObject bill, String inOutStatus, boolean inOut, OperateOption option,
        OperationResult result) {
        boolean ended = inOut ? IN_OUT_END_STATUSES.contains(bill.getString("instatus"))
            || IN_OUT_END_STATUSES.contains(bill.getString("outstatus")) : "F".equals(bill.getString("billstatus"));
        if (ended) {
            result.addError(bill.getString("billno") + " 已终止或已撤回，不能再操作。");
            return;
        }
        if (inOut) {
            bill.set("instatus", inOutStatus);
            bill.set("outstatus", inOutStatus);
        } else {
            bill.set("billstatus", "F");
        }
        bill.set("terminatersn", option.getVariableValue("terminatersn", ""));
    }

    /** The option's end date, or in a batch the relation's own one from returnData (else its own). */
    private static Object endDate(OperateOption option, Object pkId, DynamicObject relation) {
        if (!"1".equals(option.getVariableValue("batchEndDispatch", ""))) {
            return option.getVariableValue("enddate", "");
        }
        JSONObject own = JSON.parseObject(option.getVariableValue("returnData", "{}")).getJSONObject(pkId.toString());
        return own == null ? relation.get("enddate") : own.getString("enddate");
    }
}
