/*
 * Stand-in for the host platform's label control.
 */
package kd.bos.form.control;

public class Label extends Control {

    private String text;

    public Label(String key, String text) {
        super(key);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
