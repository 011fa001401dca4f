/*
 * Stand-in for the HR import pipeline's imported row, of its main entity.
 */
package kd.hr.impt.common.dto;

public class ImportBillData {

    private final String mainEntityId;

    public ImportBillData(String mainEntityId) {
        this.mainEntityId = mainEntityId;
    }

    public String getMainEntityId() {
        return mainEntityId;
    }
}
