/*
 * Stand-in for the host platform's four-sided style values (border, margin), one spec per side.
 */
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

abstract class Sides {

    private final Map<String, Object> sides = new LinkedHashMap<>();

    public void setTop(String top) {
        sides.put("top", top);
    }

    public void setRight(String right) {
        sides.put("right", right);
    }

    public void setBottom(String bottom) {
        sides.put("bottom", bottom);
    }

    public void setLeft(String left) {
        sides.put("left", left);
    }

    Map<String, Object> toMap() {
        return sides;
    }
}
