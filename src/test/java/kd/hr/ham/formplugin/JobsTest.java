package kd.hr.ham.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Host;
import kd.bos.host.Launcher;
import kd.bos.mvc.form.FormView;

/**
 * One test a job of the dispatch forms, each started as the launcher starts it, on examples/data.json.
 */
class JobsTest {

    static String run(String... args) throws IOException {
        List<String> all = new ArrayList<>(List.of("--data", "examples/data.json"));
        all.addAll(List.of(args));
        return Launcher.run(all.toArray(new String[0]));
    }

    static FormView form(String formId) {
        return Host.find(formId);
    }

    static DynamicObject data(String formId) {
        return form(formId).getModel().getDataEntity();
    }

    @Test
    void dispatchBackBillFillsFromThePickedRelation() throws IOException {
        run("--form", "ham_dispback", "set:org=10", "lookup:bb_po_tid=3002");
        DynamicObject bill = data("ham_dispback");
        assertEquals(1001L, bill.getLong("bb_em_tid.id"));
        assertEquals(110L, bill.getLong("ba_po_adminorg.id"));
        assertEquals(101140L, bill.getLong("affaction.id"));
        assertEquals(200L, bill.getLong("companyin.id"));
        assertEquals("2026-11-30", Launcher.describe().contains("enddate = 2026-11-30") ? "2026-11-30" : "");
        assertEquals(334L, bill.getLong("duration"));
        assertTrue(form("ham_personalcard").getHidden().contains("superiorpanelap"));
    }
}
