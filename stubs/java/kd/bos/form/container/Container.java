/*
 * Stand-in for the host platform's container control (panels and flexes).
 */
package kd.bos.form.container;

import kd.bos.form.control.Control;

public class Container extends Control {

    public Container(String key) {
        super(key);
    }
}
