/*
 * Stand-in for the HR import pipeline's imported row: its main entity, row number and values.
 */
package kd.hr.impt.common.dto;

import java.util.Map;

public class ImportBillData {

    private final String mainEntityId;

    private final int rowNumber;

    private final Map<String, Object> data;

    public ImportBillData(String mainEntityId, int rowNumber, Map<String, Object> data) {
        this.mainEntityId = mainEntityId;
        this.rowNumber = rowNumber;
        this.data = data;
    }

    public String getMainEntityId() {
        return mainEntityId;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
