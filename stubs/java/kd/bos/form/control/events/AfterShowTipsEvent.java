/*
 * Stand-in for the host platform's event after a tip card opened.
 */
package kd.bos.form.control.events;

import java.util.EventObject;

public class AfterShowTipsEvent extends EventObject {

    public AfterShowTipsEvent(Object control) {
        super(control);
    }
}
