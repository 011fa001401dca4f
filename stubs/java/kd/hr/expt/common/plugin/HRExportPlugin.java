/*
 * Stand-in for the HR export pipeline's plugin: the hooks it calls while exporting.
 */
package kd.hr.expt.common.plugin;

import kd.hr.impt.common.plugin.BeforeCallOperationEventArgs;

public interface HRExportPlugin {

    default void beforeQueryRefBd(BeforeQueryRefBdEventArgs args) {
    }

    default void beforeCallOperation(BeforeCallOperationEventArgs args) {
    }
}
