/*
 * Stand-in for the HR export pipeline's event before it offers the reference rows of a base-data
 * field, taking the filters those rows must pass; it carries what the import pipeline's event does.
 */
package kd.hr.expt.common.plugin;

public class BeforeQueryRefBdEventArgs extends kd.hr.impt.common.plugin.BeforeQueryRefBdEventArgs {

    public BeforeQueryRefBdEventArgs(String entityId, String fieldId, String baseDataName) {
        super(entityId, fieldId, baseDataName);
    }
}
