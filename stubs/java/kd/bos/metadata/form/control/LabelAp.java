/*
 * Stand-in for the host platform's label metadata.
 */
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class LabelAp extends ControlAp {

    public void setForeColor(String foreColor) {
        properties.put("foreColor", foreColor);
    }

    public void setBackColor(String backColor) {
        properties.put("backColor", backColor);
    }

    public void setLabelStyle(String labelStyle) {
        properties.put("labelStyle", labelStyle);
    }

    public void setFontSize(int fontSize) {
        properties.put("fontSize", fontSize);
    }
}
