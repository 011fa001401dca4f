/*
 * Stand-in for the host platform's event before a tip card opens, carrying the show parameter of the tip form.
 */
package kd.bos.form.control.events;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;

public class BeforeShowTipsEvent extends EventObject {

    private FormShowParameter formshowParameter;

    public BeforeShowTipsEvent(Object control, FormShowParameter formshowParameter) {
        super(control);
        this.formshowParameter = formshowParameter;
    }

    public FormShowParameter getFormshowParameter() {
        return formshowParameter;
    }

    public void setFormshowParameter(FormShowParameter formshowParameter) {
        this.formshowParameter = formshowParameter;
    }
}
