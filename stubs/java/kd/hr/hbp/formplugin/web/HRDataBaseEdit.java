/*
 * Stand-in for the outside HR SDK's base-data edit plugin base.
 */
package kd.hr.hbp.formplugin.web;

import kd.bos.bill.AbstractBillPlugIn;

public abstract class HRDataBaseEdit extends AbstractBillPlugIn {
}
