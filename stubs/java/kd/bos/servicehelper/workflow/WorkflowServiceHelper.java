/*
 * Stand-in for the host platform's workflow service: shows the flowchart asked for on the page.
 */
package kd.bos.servicehelper.workflow;

import kd.bos.host.Host;

public final class WorkflowServiceHelper {

    private WorkflowServiceHelper() {
    }

    public static void viewFlowchartWithEntityNumber(String pageId, String entityNumber, Object pkId) {
        Host.findByPageId(pageId).getMessages().add("flowchart: " + entityNumber + " " + pkId);
    }
}
