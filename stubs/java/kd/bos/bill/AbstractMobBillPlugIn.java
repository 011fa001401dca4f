/*
 * Stand-in for the host platform's mobile bill plugin base.
 */
package kd.bos.bill;

public abstract class AbstractMobBillPlugIn extends AbstractBillPlugIn {
}
