/*
 * Stand-in for the host platform's control style: border and margin.
 */
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

public class Style {

    private Border border;

    private Margin margin;

    public void setBorder(Border border) {
        this.border = border;
    }

    public void setMargin(Margin margin) {
        this.margin = margin;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (border != null) {
            map.put("border", border.toMap());
        }
        if (margin != null) {
            map.put("margin", margin.toMap());
        }
        return map;
    }
}
