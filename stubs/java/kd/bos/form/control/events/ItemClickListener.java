/*
 * Stand-in for the host platform's listener of toolbar item clicks; the host sends the plugins no item clicks of their own.
 */
package kd.bos.form.control.events;

public interface ItemClickListener {
}
