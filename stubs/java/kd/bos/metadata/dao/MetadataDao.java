/*
 * Stand-in for the host platform's metadata store: a form exists when its view file does.
 */
package kd.bos.metadata.dao;

import kd.bos.host.FormMeta;

public final class MetadataDao {

    private MetadataDao() {
    }

    /** The form's id (its number) when its view exists, else null. */
    public static String getIdByNumber(String number, MetaCategory category) {
        return FormMeta.exists(number) ? number : null;
    }
}
