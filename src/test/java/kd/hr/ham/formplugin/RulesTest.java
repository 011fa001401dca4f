/*
 * Checks the refusals, branch choices and failure paths of the dispatch forms, reusing JobsTest's
 * launcher helpers so every test starts from examples/data.json. Several tests change stored
 * records directly before acting, for example disabling an action, clearing a company or moving a
 * relation to another organisation row, to reach branches the fixture alone does not show. isOpen
 * complements JobsTest.closed by asking whether a form id is still open.
 */
package kd.hr.ham.formplugin;

import static kd.hr.ham.formplugin.JobsTest.data;
import static kd.hr.ham.formplugin.JobsTest.form;
import static kd.hr.ham.formplugin.JobsTest.label;
import static kd.hr.ham.formplugin.JobsTest.messages;
import static kd.hr.ham.formplugin.JobsTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.DateTimeEdit;
import kd.bos.host.Host;
import kd.bos.host.Launcher;
import kd.bos.host.Store;
import kd.hr.ham.business.domain.dispatch.service.IDispatchBillService;
import kd.hr.ham.formplugin.web.utils.DispatchBillFormUtils;

/**
 * The rules, branches and error paths the dispatch jobs rest on.
 */
class RulesTest {

    /**
     * Matches by metadata form id, so any open view of that form counts, whichever run opened it.
     */
    static boolean isOpen(String formId) {
        return Host.getOpenForms().stream().anyMatch(view -> view.getMeta().getFormId().equals(formId));
    }

    /**
     * Rollback needs exactly one row. A dispatch bill must have dispatch status 外派完成 and sync
     * result 同步成功, while a back bill is checked on its approval status instead; every refusal
     * leaves ham_rollbackconfirm unopened.
     */
    @Test
    void rollbackIsRefusedForSeveralRowsAndUnfinishedBills() throws IOException {
        run("--form", "ham_dispatchinlist", "select:5001,5002", "op:donothing_rollback");
        assertTrue(messages("ham_dispatchinlist").contains("error: 一次只能操作一条数据。"));
        // The same list stays open and the selection changes to the single bill 5002, which is not
        // finished, so the second refusal is the status one.
        Launcher.act("select:5002");
        Launcher.act("op:donothing_rollback");
        assertTrue(messages("ham_dispatchinlist").contains("error: 只能对外派状态为“外派完成”且同步结果为“同步成功”的单据操作“撤回”。"));
        assertFalse(isOpen("ham_rollbackconfirm"));
        run("--form", "ham_dispbacklist", "select:6002", "op:donothing_rollback");
        assertTrue(messages("ham_dispbacklist").contains("error: 只能对审批状态为“审批通过”且同步结果为“同步成功”的单据操作“撤回”。"));
        assertFalse(isOpen("ham_rollbackconfirm"));
    }

    /**
     * A confirm started from a new, unsaved dispatch-in form fails because the bill has no id
     * (null), and the failure text is returned to the opener as a result.
     */
    @Test
    void aFailedConfirmReturnsItsResultToTheOpener() throws IOException {
        run("--form", "ham_dispatchin", "op:donothing_termination", "set:desc=重复", "click:btn_ok");
        assertTrue(messages("ham_dispatchin").contains(
            "result: failed terminate ham_dispatchin {terminatersn=重复}; terminate: ham_dispatchin null 不存在。"));
        // On the list, the first rollback of 5001 stores outstatus 30, ROLLBACK_DISPATCHOUT, with
        // reason 撤回. A second rollback is refused with the 已终止或已撤回 message and leaves the first
        // reason stored.
        run("--form", "ham_dispatchinlist", "select:5001", "op:donothing_rollback", "set:desc=撤回", "click:btn_ok",
            "op:donothing_rollback", "set:desc=再次", "click:btn_ok");
        assertEquals("30", Store.get("ham_dispatchin", 5001L).getString("outstatus"));
        assertEquals("撤回", Store.get("ham_dispatchin", 5001L).getString("terminatersn"));
        assertTrue(messages("ham_dispatchinlist").contains(
            "result: failed rollback ham_dispatchin {terminatersn=再次}; DI-0001 已终止或已撤回，不能再操作。"));
    }

    /**
     * After an edit, back bill 6001, which is approved, closes without asking, while 6002 asks to
     * discard the changes and closes on a second close.
     */
    @Test
    void closingAsksAboutChangedDataOnlyInEditableStatus() throws IOException {
        run("--form", "ham_dispback", "--pk", "6001", "set:enddate=2026-11-20", "close");
        assertFalse(isOpen("ham_dispback"));
        run("--form", "ham_dispback", "--pk", "6002", "set:enddate=2026-11-20", "close");
        assertTrue(messages("ham_dispback").contains("confirm: 检测到您有更改内容，是否不保存直接退出？"));
        Launcher.act("close");
        assertFalse(isOpen("ham_dispback"));
        // On a new dispatch-in bill, setting only org still lets the form close, but setting
        // startdate keeps it open.
        run("--form", "ham_dispatchin", "set:org=10", "close");
        assertFalse(isOpen("ham_dispatchin"));
        run("--form", "ham_dispatchin", "set:startdate=2026-01-01", "close");
        assertTrue(isOpen("ham_dispatchin"));
    }

    /**
     * Two closes are issued on the change bill opened from the detail page; afterwards the detail
     * page must have run a successful refresh.
     */
    @Test
    void closingABillOpenedFromTheDetailRefreshesIt() throws IOException {
        run("--form", "ham_disppersondetail", "--pk", "3002", "op:do_change", "close", "close");
        assertTrue(messages("ham_disppersondetail").contains("operation refresh: success"));
    }

    /**
     * The single end dialog lists exactly two warnings, enddate before affaction, and cancels the
     * operation. The batch dialog instead shows one error and stays open.
     */
    @Test
    void endDispatchDialogsRefuseMissingValues() throws IOException {
        run("--form", "ham_enddispatch", "op:enddispatch");
        assertEquals(List.of("tip: Warning enddate: 值不能为空", "tip: Warning affaction: 值不能为空",
            "operation enddispatch: cancelled"), messages("ham_enddispatch"));
        run("--form", "ham_batchenddispatch", "--param", "ids=[3002]", "op:enddispatch");
        assertTrue(messages("ham_batchenddispatch").contains("error: 外派结束日期必填。"));
        assertTrue(isOpen("ham_batchenddispatch"));
    }

    /**
     * A start date later than the end date warns on startdate and clears it, together with the
     * b_effectivedate and duration derived from it.
     */
    @Test
    void aBadDateRangeWarnsAndClearsTheChangedDate() throws IOException {
        run("--form", "ham_dispatchin", "set:enddate=2026-03-01", "set:startdate=2026-03-02");
        DynamicObject bill = data("ham_dispatchin");
        assertTrue(messages("ham_dispatchin").contains("tip: Warning startdate: 开始日期应早于结束日期。"));
        assertNull(bill.get("startdate"));
        assertNull(bill.get("b_effectivedate"));
        assertNull(bill.get("duration"));
        // Equal start and end dates on a change bill give duration 1, because both days count.
        run("--form", "ham_dispatchinfochg", "set:startdate=2026-03-02", "set:enddate=2026-03-02");
        assertEquals(1L, data("ham_dispatchinfochg").getLong("duration"));
    }

    /**
     * Choosing department 110 after position 42 clears the position and fills company 100 and
     * leader 3005. Switching companyin to 200 then clears that department.
     */
    @Test
    void departmentAndCompanyCascades() throws IOException {
        run("--form", "ham_dispatchin", "set:ba_po_position=42", "set:ba_po_adminorg=110");
        DynamicObject bill = data("ham_dispatchin");
        assertNull(bill.get("ba_po_position"));
        assertEquals(100L, bill.getLong("companyin.id"));
        assertEquals(3005L, bill.getDynamicObjectCollection("porgleaderin").get(0).getLong("fbasedataid_id"));
        Launcher.act("set:companyin=200");
        assertNull(bill.get("ba_po_adminorg"));
        // On a back bill, department 210 fills companyback 200 and chgtype "3", and changing
        // companyback to 100 clears the department again.
        run("--form", "ham_dispback", "--param", "employeeId=3002", "set:ba_po_adminorg=210");
        bill = data("ham_dispback");
        assertEquals(200L, bill.getLong("companyback.id"));
        assertEquals("3", bill.get("ba_a_chgtype"));
        Launcher.act("set:companyback=100");
        assertNull(bill.get("ba_po_adminorg"));
    }

    /**
     * In back bill 6001 the enddate picker's minimum is 2026-01-02, and the org.id parameter is
     * applied to the bill.
     */
    @Test
    void backBillLimitsItsDatesInEdit() throws IOException {
        run("--form", "ham_dispback", "--pk", "6001", "--param", "org.id=10");
        Date earliest = ((DateTimeEdit) form("ham_dispback").getControl("enddate")).getMinDate();
        assertEquals("2026-01-02", Launcher.text(earliest));
        assertEquals(10L, data("ham_dispback").getLong("org.id"));
        // The relation lookup offers six relations in ascending id order, with 3004 not among
        // them.
        Launcher.act("lookup:bb_po_tid");
        assertTrue(messages("ham_dispback").contains("lookup bb_po_tid offers: 3001, 3002, 3003, 3005, 3006, 3007"));
    }

    /**
     * Back bill and change bill each need exactly one selected row, and two rows and no rows get
     * the same error. End dispatch instead accepts the two rows still selected and passes them as
     * Integers to the batch dialog.
     */
    @Test
    void personListBillsNeedOneRow() throws IOException {
        run("--form", "ham_disppersonquerylist", "select:3002,3006", "op:do_dispback");
        assertTrue(messages("ham_disppersonquerylist").contains("error: 只能选择一条数据进行操作！"));
        assertFalse(isOpen("ham_dispback"));
        Launcher.act("op:enddispatch");
        assertEquals(List.of(3002, 3006), form("ham_batchenddispatch").getFormShowParameter().getCustomParam("ids"));
        run("--form", "ham_disppersonquerylist", "op:do_change");
        assertTrue(messages("ham_disppersonquerylist").contains("error: 只能选择一条数据进行操作！"));
        assertFalse(isOpen("ham_dispatchinfochg"));
    }

    /**
     * The end-action default gives 101140 for 3002, 101430 for 3006 and 0 for the unknown 9999.
     */
    @Test
    void defaultEndActionAndChargers() throws IOException {
        run("--form", "ham_dispatchinlist");
        assertEquals(101140L, DispatchBillFormUtils.getDispatchEndAffactionDefaultByEmpPosOrgRel(3002L));
        assertEquals(101430L, DispatchBillFormUtils.getDispatchEndAffactionDefaultByEmpPosOrgRel(3006L));
        assertEquals(0L, DispatchBillFormUtils.getDispatchEndAffactionDefaultByEmpPosOrgRel(9999L));
        // Loading org row 211 with boid 210 and pointing 3003 at it adds 3003 to the chargers of
        // 210, because matching is by boid. Marking 3007 as a charger still leaves it out of both
        // results.
        Store.load("{\"haos_adminorghr\": [{\"id\": 211, \"boid\": 210}]}");
        Store.get("hrpi_empposorgrel", 3003L).set("adminorg", Store.get("haos_adminorghr", 211L));
        Store.get("hrpi_empposorgrel", 3007L).set("ischarge", true);
        assertEquals(List.of(3003L, 3006L), IDispatchBillService.getInstance().getOrgChargers(List.of(210L)));
        assertEquals(List.of(3005L), IDispatchBillService.getInstance().getOrgChargers(List.of(110L)));
        // Once action 101140 is disabled, the default for 3002 becomes 0 rather than switching to
        // the other action.
        Store.get("hpfs_chgaction", 101140L).set("enable", false);
        assertEquals(0L, DispatchBillFormUtils.getDispatchEndAffactionDefaultByEmpPosOrgRel(3002L));
    }

    /**
     * The primary assignment's company is cleared before the lookup, so no company_id reaches the
     * bill: companyout stays empty while person 1003 is still filled.
     */
    @Test
    void aChangeBillTakesAPersonWithNoCompany() throws IOException {
        run("--form", "ham_dispatchinfochg", "--param", "org.id=10");
        Store.get("hrpi_assignment", 2003L).set("company", null);
        Launcher.act("lookup:bb_po_tid=3006");
        assertEquals(1003L, data("ham_dispatchinfochg").getLong("bb_em_tid.id"));
        assertNull(data("ham_dispatchinfochg").get("companyout"));
    }

    /**
     * Under app hrmp, not wftask, the mobile form keeps info_flex4 visible and opens in EDIT,
     * while the parent's title is still filled.
     */
    @Test
    void mobileFormsKeepTheTabAndStatusOutsideTheWorkflow() throws IOException {
        run("--form", "ham_mobdispatchin", "--pk", "5001", "--parent", "wf_approvalpage_mob", "--app", "hrmp");
        assertFalse(form("ham_mobdispatchin").getHidden().contains("info_flex4"));
        assertEquals(OperationStatus.EDIT, form("ham_mobdispatchin").getStatus());
        assertEquals("张三的派入申请", label("wf_approvalpage_mob", "labelap_title"));
    }

    /**
     * Back bill 6001 reads 审批通过 in #1BA854. Dispatch-in 5001 outside the workflow reads 派入 and
     * 派入完成, and its colour is taken from the top border text after its tenth character.
     * Dispatch-out 5002 under wftask reads 派出 and 审批中.
     */
    @Test
    void billHeaderStatusCaptionsAndColours() throws IOException {
        run("--form", "ham_dispback", "--pk", "6001");
        Map<String, Object> status = form("ham_billhead").getControlMetadata().get("billstatus");
        assertEquals("审批通过", status.get("name"));
        assertEquals("#1BA854", status.get("foreColor"));
        run("--form", "ham_dispatchin", "--pk", "5001");
        status = form("ham_billhead").getControlMetadata().get("billstatus");
        assertEquals("派入", label("ham_billhead", "billtype"));
        assertEquals("派入完成", status.get("name"));
        assertEquals("#6DD18E", ((Map<?, ?>) ((Map<?, ?>) status.get("style")).get("border")).get("top").toString().substring(10));
        run("--form", "ham_dispatchout", "--pk", "5002", "--app", "wftask");
        assertEquals("派出", label("ham_billhead", "billtype"));
        assertEquals("审批中", form("ham_billhead").getControlMetadata().get("billstatus").get("name"));
    }

    /**
     * op:save stores the new change bill and switches the form to VIEW; the stored record, looked
     * up by the id the view now holds, points at relation 3006.
     */
    @Test
    void savingStoresTheBillAndShowsIt() throws IOException {
        run("--form", "ham_dispatchinfochg", "--param", "employeeId=3006", "op:save");
        assertEquals(OperationStatus.VIEW, form("ham_dispatchinfochg").getStatus());
        assertEquals(3006L, Store.get("ham_dispatchinfochg", data("ham_dispatchinfochg").getLong("id")).getLong("bb_po_tid.id"));
    }
}
