/*
 * Stand-in for the host platform's border of a control style.
 */
package kd.bos.metadata.form;

public class Border extends Sides {
}
