/*
 * Stand-in for the host platform's event in which plugins add control metadata before the controls are built.
 */
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

public class LoadCustomControlMetasArgs extends EventObject {

    private final List<Map<String, Object>> items = new ArrayList<>();

    public LoadCustomControlMetasArgs(Object showParameter) {
        super(showParameter);
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }
}
