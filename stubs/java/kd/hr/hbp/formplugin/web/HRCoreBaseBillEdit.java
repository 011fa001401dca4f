/*
 * Stand-in for the outside HR SDK's bill edit plugin base.
 */
package kd.hr.hbp.formplugin.web;

import kd.bos.bill.AbstractBillPlugIn;

public abstract class HRCoreBaseBillEdit extends AbstractBillPlugIn {
}
