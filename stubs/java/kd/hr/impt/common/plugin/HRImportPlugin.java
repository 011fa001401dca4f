/*
 * Stand-in for the HR import pipeline's plugin: the hooks it calls while importing rows.
 */
package kd.hr.impt.common.plugin;

public interface HRImportPlugin {

    default void beforeQueryRefBd(BeforeQueryRefBdEventArgs args) {
    }

    default void afterConvertDynamicObjects(AfterConvertDynamicObjectsEventArgs args) {
    }

    default void beforeCallOperation(BeforeCallOperationEventArgs args) {
    }
}
