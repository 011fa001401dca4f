/*
 * Stand-in for the host platform's tip shown at a field.
 */
package kd.bos.form;

public class FieldTip {

    public enum FieldTipsLevel {
        Warning
    }

    public enum FieldTipsTypes {
        others
    }

    private String fieldKey;

    private String tip;

    private FieldTipsLevel level;

    private FieldTipsTypes tipsType;

    private boolean success;

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setLevel(FieldTipsLevel level) {
        this.level = level;
    }

    public void setTipsType(FieldTipsTypes tipsType) {
        this.tipsType = tipsType;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return level + " " + fieldKey + ": " + tip;
    }
}
