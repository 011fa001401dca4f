/*
 * Stand-in for the outside HR SDK's table of person file lists and their detail forms. The stand-in
 * knows no such pair, so every list falls back to the caller's own choice.
 */
package kd.sdk.hr.hpfs.common.enums;

public enum FileListAndDetailEnum {
    ;

    private String listId;

    private String formId;

    /** The detail form of the list, or null when the list has none. */
    public static String getFormIdByList(String listId) {
        for (FileListAndDetailEnum value : values()) {
            if (value.listId.equals(listId)) {
                return value.formId;
            }
        }
        return null;
    }
}
