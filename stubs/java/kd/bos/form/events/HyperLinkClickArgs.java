/*
 * Stand-in for the host platform's event of a click on a list hyperlink.
 */
package kd.bos.form.events;

import java.util.EventObject;

public class HyperLinkClickArgs extends EventObject {

    public HyperLinkClickArgs(Object source) {
        super(source);
    }
}
