/*
 * Starts each dispatch form the way the launcher does, with the examples/data.json fixture, then
 * inspects the resulting views, data entities, custom show parameters, messages and stored
 * records. Arguments after the options are actions such as select:, op:, set:, lookup:, click:,
 * hover: and close, applied in order. Launcher.act applies further actions to the forms that are
 * already open, so later assertions see the combined effect. The static helpers look forms up by
 * form id, open ones through Host.find and closed ones through closed, and RulesTest imports them.
 */
package kd.hr.ham.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ShowType;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.host.Host;
import kd.bos.host.Launcher;
import kd.bos.host.Store;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.hr.ham.formplugin.web.utils.DispatchBillFormUtils;

/**
 * One test a job of the dispatch forms, each started as the launcher starts it, on examples/data.json.
 */
class JobsTest {

    /**
     * Always puts the --data option first so every run loads the same fixture, then appends the
     * caller's arguments unchanged and returns whatever text Launcher.run yields.
     */
    static String run(String... args) throws IOException {
        List<String> all = new ArrayList<>(List.of("--data", "examples/data.json"));
        all.addAll(List.of(args));
        return Launcher.run(all.toArray(new String[0]));
    }

    /**
     * data, label, param and messages all go through this lookup, so each reads the view Host
     * returns for that form id at the moment of the call, after any later run or act.
     */
    static FormView form(String formId) {
        return Host.find(formId);
    }

    static DynamicObject data(String formId) {
        return form(formId).getModel().getDataEntity();
    }

    /**
     * Casts the control to Label, so a key naming any other kind of control fails with a
     * ClassCastException.
     */
    static String label(String formId, String key) {
        return ((Label) form(formId).getControl(key)).getText();
    }

    /**
     * Reads a custom parameter the form was shown with; this is how tests see what an opener
     * passed to a dialog or card.
     */
    static Object param(String formId, String key) {
        return form(formId).getFormShowParameter().getCustomParam(key);
    }

    static List<String> messages(String formId) {
        return form(formId).getMessages();
    }

    /**
     * Searches only forms already closed, comparing each view's metadata form id; orElseThrow
     * fails the test with NoSuchElementException when no closed form matches.
     */
    static FormView closed(String formId) {
        return Host.getClosedForms().stream().filter(view -> view.getMeta().getFormId().equals(formId)).findFirst()
            .orElseThrow();
    }

    /**
     * Inside the mobile approval page under the wftask app, the child form fills the parent's bill
     * name and title with the applicant's name, sets the applicant image, hides the title position
     * label and opens read-only. RulesTest runs the same page under hrmp to check the opposite.
     */
    @Test
    void mobileApprovalHeader() throws IOException {
        run("--form", "ham_mobdispback", "--pk", "6001", "--parent", "wf_approvalpage_mob", "--app", "wftask");
        assertEquals("张三的外派派返申请", label("wf_approvalpage_mob", "billname"));
        assertEquals("张三的外派派返申请", label("wf_approvalpage_mob", "labelap_title"));
        assertEquals("/images/photo/1001.png", ((Image) form("wf_approvalpage_mob").getControl("applierimg")).getUrl());
        assertTrue(form("wf_approvalpage_mob").getHidden().contains("labelap_title_position"));
        assertEquals(OperationStatus.VIEW, form("ham_mobdispback").getStatus());
        // The second run uses the same parent form id, so the billname label now reads the
        // dispatch-out applicant 王五, and the mobile dispatch-out form is bound to entity
        // ham_dispatchout with info_flex4 hidden.
        run("--form", "ham_mobdispatchout", "--pk", "5002", "--parent", "wf_approvalpage_mob", "--app", "wftask");
        assertEquals("王五的派出申请", label("wf_approvalpage_mob", "billname"));
        assertEquals("ham_dispatchout", form("ham_mobdispatchout").getEntityId());
        assertTrue(form("ham_mobdispatchout").getHidden().contains("info_flex4"));
    }

    /**
     * Termination from the list opens ham_terminateconfirm as a modal dialog and hands it the
     * operation key, the selected ids in selection order and the bill form id.
     */
    @Test
    void terminateFromList() throws IOException {
        run("--form", "ham_dispatchinlist", "select:5001,5002", "op:donothing_termination");
        assertEquals(ShowType.Modal, form("ham_terminateconfirm").getFormShowParameter().getOpenStyle().getShowType());
        assertEquals("donothing_termination", param("ham_terminateconfirm", "key"));
        // The ids arrive as Integers, so comparing them with a list of long literals would fail,
        // because Long.equals never matches an Integer.
        assertEquals(List.of(5001, 5002), param("ham_terminateconfirm", "id"));
        assertEquals("ham_dispatchin", param("ham_terminateconfirm", "billFormId"));
    }

    /**
     * With exactly one row selected, rollback on the back-bill list opens the confirm dialog with
     * the back-bill caption; RulesTest shows that several rows are refused instead.
     */
    @Test
    void rollbackOneBillFromList() throws IOException {
        run("--form", "ham_dispbacklist", "select:6001", "op:donothing_rollback");
        assertEquals(List.of(6001), param("ham_rollbackconfirm", "id"));
        assertEquals("撤回派返流程", form("ham_rollbackconfirm").getFormShowParameter().getCaption());
    }

    /**
     * Runs the whole round trip: select, open the confirm dialog, type the reason into desc and
     * click btn_ok. The dialog must end up closed, which is why closed() is used. The opener must
     * show the success message and a refresh, and the stored change bill 7001 must now carry
     * billstatus F with the typed reason.
     */
    @Test
    void confirmDialogRunsTheOperationAndRefreshesTheOpener() throws IOException {
        run("--form", "ham_dispatchinfochglist", "select:7001", "op:donothing_termination", "set:desc=调整", "click:btn_ok");
        assertEquals("终止变更流程", closed("ham_terminateconfirm").getFormShowParameter().getCaption());
        assertTrue(messages("ham_dispatchinfochglist").contains("success: 外派流程终止成功。"));
        assertTrue(messages("ham_dispatchinfochglist").contains("operation refresh: success"));
        // Store.get reads the persisted record, so this checks that the operation really saved,
        // not only that the view changed.
        assertEquals("F", Store.get("ham_dispatchinfochg", 7001L).getString("billstatus"));
        assertEquals("调整", Store.get("ham_dispatchinfochg", 7001L).getString("terminatersn"));
    }

    /**
     * Under wftask a saved bill opens with bill status VIEW, hides rightpanel and has its leader
     * collection filled. op:modify must switch both the bill status and the cached show parameter
     * to EDIT, and the flowchart operation only posts a message naming the form and the key.
     */
    @Test
    void billFormCommonBehaviour() throws IOException {
        run("--form", "ham_dispatchin", "--pk", "5001", "--app", "wftask");
        BillView bill = (BillView) form("ham_dispatchin");
        assertEquals(BillOperationStatus.VIEW, bill.getBillStatus());
        assertTrue(bill.getHidden().contains("rightpanel"));
        // 3005 is the same relation that getOrgChargers returns for department boid 110 in
        // RulesTest.
        assertEquals(3005L, data("ham_dispatchin").getDynamicObjectCollection("porgleaderout").get(0).getLong("fbasedataid_id"));
        Launcher.act("op:modify");
        assertEquals(BillOperationStatus.EDIT, bill.getBillStatus());
        assertEquals(OperationStatus.EDIT, bill.getCachedFormShowParameter().getStatus());
        Launcher.act("op:viewflowchart_donothing");
        assertTrue(bill.getMessages().contains("flowchart: ham_dispatchin 5001"));
    }

    /**
     * An existing bill's caption joins the form type with the person's name (5002 gives 王五);
     * opening with no --pk gives the caption for a new bill instead.
     */
    @Test
    void dispatchInAndOutCaptions() throws IOException {
        run("--form", "ham_dispatchout", "--pk", "5002");
        assertEquals("派出申请单-王五", form("ham_dispatchout").getFormShowParameter().getCaption());
        run("--form", "ham_dispatchin");
        assertEquals("新增派入申请单", form("ham_dispatchin").getFormShowParameter().getCaption());
    }

    /**
     * The picked person 1001 does not stay in bb_em_tid, which is asserted empty. The dates
     * 2026-03-01 to 2026-03-31 give duration 31 because both ends count, and b_effectivedate
     * copies startdate.
     */
    @Test
    void dispatchBillFormLookupsLicenceAndDates() throws IOException {
        run("--form", "ham_dispatchin", "set:org=10", "lookup:bb_em_tid=1001", "set:startdate=2026-03-01",
            "set:enddate=2026-03-31", "set:companyin=100", "lookup:ba_po_adminorg");
        DynamicObject bill = data("ham_dispatchin");
        assertNull(bill.get("bb_em_tid"));
        assertEquals(31L, bill.getLong("duration"));
        assertEquals(bill.getDate("startdate"), bill.getDate("b_effectivedate"));
        // The department lookup is offered only as 110 研发部 once companyin is 100.
        assertTrue(messages("ham_dispatchin").contains("lookup ba_po_adminorg offers: 110 研发部"));
        // Setting position 42 fills department 210, job 32 and company 200 from that position,
        // replacing the companyin 100 chosen earlier.
        Launcher.act("set:ba_po_position=42");
        assertEquals(210L, bill.getLong("ba_po_adminorg.id"));
        assertEquals(200L, bill.getLong("companyin.id"));
        assertEquals(32L, bill.getLong("ba_po_job.id"));
    }

    /**
     * Picking relation 3002 fills person 1001, department 110, position 41, company 200 and the
     * default end action. Effective date 2026-10-01 sets enddate to the day before, and the
     * personal card is opened for person 1001.
     */
    @Test
    void dispatchBackBillFillsFromThePickedRelation() throws IOException {
        run("--form", "ham_dispback", "set:org=10", "lookup:bb_po_tid=3002", "set:b_effectivedate=2026-10-01");
        DynamicObject bill = data("ham_dispback");
        assertEquals(1001L, bill.getLong("bb_em_tid.id"));
        assertEquals(110L, bill.getLong("ba_po_adminorg.id"));
        assertEquals(41L, bill.getLong("ba_po_position.id"));
        // 101140 is CHG_ACTION_END_DISPATCH_IN, the default end action for a main-assignment
        // dispatch.
        assertEquals(101140L, bill.getLong("affaction.id"));
        assertEquals(200L, bill.getLong("companyin.id"));
        assertEquals("2026-09-30", Launcher.text(bill.getDate("enddate")));
        // 273 is the inclusive day count from 2026-01-01 to 2026-09-30:
        // 31+28+31+30+31+30+31+31+30.
        assertEquals(273L, bill.getLong("duration"));
        assertEquals(1001, param("ham_personalcard", "personId"));
    }

    /**
     * Opening with the org.id and employeeId parameters fills the before side (person 1001,
     * department 110, company out 100) and the after side (department 210), sets enddate to
     * 2026-11-30 and adds two leader rows to porgleaderin.
     */
    @Test
    void dispatchChangeBillFillsBeforeAndAfter() throws IOException {
        run("--form", "ham_dispatchinfochg", "--param", "org.id=10", "--param", "employeeId=3002");
        DynamicObject bill = data("ham_dispatchinfochg");
        assertEquals(10L, bill.getLong("org.id"));
        assertEquals(1001L, bill.getLong("bb_em_tid.id"));
        assertEquals(110L, bill.getLong("bb_po_adminorg.id"));
        assertEquals(210L, bill.getLong("ba_po_adminorg.id"));
        assertEquals(100L, bill.getLong("companyout.id"));
        assertEquals("2026-11-30", Launcher.text(bill.getDate("enddate")));
        assertEquals(2, bill.getDynamicObjectCollection("porgleaderin").size());
    }

    /**
     * Under wftask, dispatch-in bill 5001 shows the other side: the header reads 派出, the show
     * parameter's form id becomes ham_dispatchout, and the status reads 已提交 in #276FF5. RulesTest
     * opens the same bill outside the task and sees 派入 and 派入完成.
     */
    @Test
    void billHeaderShowsTheOtherSideInTheWorkflowTask() throws IOException {
        run("--form", "ham_dispatchin", "--pk", "5001", "--app", "wftask");
        assertEquals("派出", label("ham_billhead", "billtype"));
        assertEquals("DI-0001", label("ham_billhead", "billno"));
        assertEquals("2025-12-20 09:30:00", label("ham_billhead", "createtime"));
        assertEquals("ham_dispatchout", form("ham_dispatchin").getFormShowParameter().getFormId());
        Map<String, Object> status = form("ham_billhead").getControlMetadata().get("billstatus");
        assertEquals("已提交", status.get("name"));
        assertEquals("#276FF5", status.get("foreColor"));
    }

    /**
     * Hovering chargeimage on the embedded personal card opens the tip card for relation 3003.
     * Clicking moresupflex opens ham_moreinfo with leaders 3003 and 3006; the superior panel is
     * hidden and the more link stays visible.
     */
    @Test
    void personCardHoverAndMore() throws IOException {
        run("--form", "ham_dispback", "--param", "employeeId=3002", "hover:chargeimage@ham_personalcard",
            "click:moresupflex@ham_personalcard");
        assertEquals("张三", label("ham_personalcard", "name"));
        assertEquals("/images/photo/1002.png", ((Image) form("ham_personalcard").getControl("chargeimage")).getUrl());
        assertTrue(form("ham_personalcard").getHidden().contains("superiorpanelap"));
        assertFalse(form("ham_personalcard").getHidden().contains("moresupflex"));
        // The tip card gets its id as the String "3003", while porgleader holds Integers, so each
        // assertion uses the matching type.
        assertEquals("3003", param("ham_persontip", "id"));
        assertEquals(List.of(3003, 3006), param("ham_moreinfo", "porgleader"));
    }

    /**
     * The id is passed as the JSON string "3006", the same String form the personal card sends.
     * The card then shows the name, department, position type, position caption and position name
     * of that assignment.
     */
    @Test
    void personTipCard() throws IOException {
        run("--form", "ham_persontip", "--param", "id=\"3006\"");
        assertEquals("王五", label("ham_persontip", "lbl_name"));
        assertEquals("市场部", label("ham_persontip", "lbl_department"));
        assertEquals("外派任职", label("ham_persontip", "lbl_postype"));
        assertEquals("岗位：", label("ham_persontip", "lbl_postpattern"));
        assertEquals("市场经理", label("ham_persontip", "lbl_position"));
    }

    /**
     * With only porgleader given, the first custom control meta is the leader list, with one item
     * per leader; supers is hidden and depleader stays shown.
     */
    @Test
    void moreLeadersDrawnAsItems() throws IOException {
        run("--form", "ham_moreinfo", "--param", "porgleader=[3003,3006]");
        Map<String, Object> leaders = form("ham_moreinfo").getCustomControlMetas().get(0);
        assertEquals("porgleader", leaders.get("id"));
        assertEquals(2, ((List<?>) leaders.get("items")).size());
        assertTrue(form("ham_moreinfo").getHidden().contains("supers"));
        assertFalse(form("ham_moreinfo").getHidden().contains("depleader"));
        // Adding one superior must yield twelve key values in the serialised metas, all distinct,
        // so items drawn for the superior and leader lists never share a key.
        run("--form", "ham_moreinfo", "--param", "bb_su_superior=[3005]", "--param", "porgleader=[3003,3006]");
        List<String> keys = new ArrayList<>();
        // The regex scans the whole JSON text, so it collects every "key" value at any nesting
        // level, not only the top-level ones.
        Matcher key = Pattern.compile("\"key\":\"(\\w+)\"")
            .matcher(JSON.toJSONString(form("ham_moreinfo").getCustomControlMetas()));
        while (key.find()) {
            keys.add(key.group(1));
        }
        assertEquals(12, keys.size());
        assertEquals(12, new HashSet<>(keys).size());
    }

    /**
     * The person list shows its rows in the order 3006, 3002. Ending 3002 opens the end dialog
     * with default action 101140, and confirming with 2026-12-20 makes the list run the
     * end-dispatch operation, show the success message and store that end date on relation 3002.
     */
    @Test
    void dispatchedPersonsListEndsADispatch() throws IOException {
        run("--form", "ham_disppersonquerylist", "select:3002", "op:enddispatch");
        assertEquals(List.of(3006L, 3002L), ((ListView) form("ham_disppersonquerylist")).getRows().stream()
            .map(row -> row.getLong("id")).toList());
        assertEquals(101140L, data("ham_enddispatch").getLong("affaction.id"));
        Launcher.act("set:enddate=2026-12-20");
        Launcher.act("op:enddispatch");
        // startsWith is used because the option map continues past affactionId; only its leading
        // keys, their order and their values are fixed.
        assertTrue(messages("ham_disppersonquerylist").stream().anyMatch(message -> message.startsWith(
            "operation enddispatch {enddispatch=true, currbizappid=null, enddate=2026-12-20, affactionId=101140")));
        assertTrue(messages("ham_disppersonquerylist").contains("success: 终止外派成功，数据同步人员中，请稍后刷新数据查看。"));
        assertEquals("2026-12-20", Launcher.text(Store.get("hrpi_empposorgrel", 3002L).getDate("enddate")));
    }

    /**
     * The detail page of relation 3002 embeds hspm_ermanfilereform in personinfopanel with
     * assignment 2001, and do_dispback opens a back bill in a new main tab with bb_po_tid preset
     * to 3002.
     */
    @Test
    void dispatchedPersonDetailOpensInfoAndBills() throws IOException {
        run("--form", "ham_disppersondetail", "--pk", "3002", "op:do_dispback");
        assertEquals("外派人员信息详情-张三", form("ham_disppersondetail").getFormShowParameter().getCaption());
        assertEquals("personinfopanel", form("hspm_ermanfilereform").getFormShowParameter().getOpenStyle().getTargetKey());
        assertEquals(2001, param("hspm_ermanfilereform", "assignment"));
        assertEquals(ShowType.MainNewTabPage, form("ham_dispback").getFormShowParameter().getOpenStyle().getShowType());
        assertEquals(3002L, data("ham_dispback").getLong("bb_po_tid.id"));
    }

    /**
     * The defaultAffaction parameter 101430 comes back as affactionId, a Long, together with the
     * chosen end date once the dialog closes itself.
     */
    @Test
    void endDispatchDialogReturnsDateAndAction() throws IOException {
        run("--form", "ham_enddispatch", "--param", "defaultAffaction=101430", "set:enddate=2026-12-20", "op:enddispatch");
        Map<?, ?> returned = (Map<?, ?>) closed("ham_enddispatch").getReturnData();
        assertEquals(101430L, returned.get("affactionId"));
        assertEquals("2026-12-20", Launcher.text(returned.get("enddate")));
    }

    /**
     * One entry row is built per id, and each row's date is set through the #index suffix. The
     * returned map is keyed by id as a String, and each row carries its own default action:
     * 101140, CHG_ACTION_END_DISPATCH_IN, for 3001, and 101430, CHG_ACTION_END_DISPATCH_OUT, for
     * 3006.
     */
    @Test
    void batchEndDispatchDialog() throws IOException {
        run("--form", "ham_batchenddispatch", "--param", "ids=[3001,3006]");
        DynamicObject dialog = data("ham_batchenddispatch");
        assertEquals(2, dialog.getDynamicObjectCollection("entryentity").size());
        Launcher.act("set:enddate#0=2026-12-20");
        Launcher.act("set:enddate#1=2026-12-21");
        Launcher.act("op:enddispatch");
        assertEquals(Map.of("3001", Map.of("enddate", "2026-12-20", "affactionId", 101140L),
            "3006", Map.of("enddate", "2026-12-21", "affactionId", 101430L)), closed("ham_batchenddispatch").getReturnData());
    }

    /**
     * Importing examples/dispback-rows.json rejects row 2, whose action 101900_S cannot be used,
     * with an error that names the row. The valid row is saved with each reference shown as id
     * plus name, gets the new id 1000001, and the import option source=hr_import is reported.
     */
    @Test
    void importDispatchBackBills() throws IOException {
        run("--form", "ham_dispbacklist", "import:examples/dispback-rows.json");
        List<String> messages = messages("ham_dispbacklist");
        assertTrue(messages.contains("import error: 第2行：affaction“101900_S”不存在或不可用。"));
        assertTrue(messages.contains("import: saved {bb_po_tid=3002, org=10 集团人力资源, affaction=101140 主任职结束外派, "
            + "bb_em_tid=1001 张三, billno=DB-0101, b_effectivedate=2026-12-01, enddate=2026-12-31, startdate=2026-01-01, "
            + "id=1000001}"));
        assertTrue(messages.contains("import option: {source=hr_import}"));
    }

    /**
     * Export reports the referenced change action 101200 and exports bill 7001 with the same
     * source=hr_import option that import uses.
     */
    @Test
    void exportDispatchBills() throws IOException {
        run("--form", "ham_dispatchinfochglist", "export");
        assertTrue(messages("ham_dispatchinfochglist").contains("export reference affaction: [101200 外派变更]"));
        assertTrue(messages("ham_dispatchinfochglist").contains("export: [7001] with option {source=hr_import}"));
    }

    /**
     * For relation 3001 the default-action helper picks 101140 and for 3006 it picks 101430; an
     * unknown relation gives 0. queryChgActionId with true and the unusable number 101900_S also
     * gives 0, not the other number 101430_S.
     */
    @Test
    void defaultChangeActionHelpers() throws IOException {
        // The run loads the fixture data before the static helpers are called.
        run("--form", "ham_dispatchinlist");
        assertEquals(101140L, DispatchBillFormUtils.queryDefaultAffactionByDispEmpPosOrgRel(3001L, "101140_S", "101430_S"));
        assertEquals(101430L, DispatchBillFormUtils.queryDefaultAffactionByDispEmpPosOrgRel(3006L, "101140_S", "101430_S"));
        assertEquals(0L, DispatchBillFormUtils.queryDefaultAffactionByDispEmpPosOrgRel(9999L, "101140_S", "101430_S"));
        assertEquals(0L, DispatchBillFormUtils.queryChgActionId(true, "101900_S", "101430_S"));
    }
}
