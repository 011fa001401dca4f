/*
 * Stand-in for the host platform's margin of a control style.
 */
package kd.bos.metadata.form;

public class Margin extends Sides {
}
