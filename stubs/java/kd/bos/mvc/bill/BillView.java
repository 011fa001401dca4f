/*
 * Stand-in for the host platform's bill view: a form view with a bill status.
 */
package kd.bos.mvc.bill;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.IBillView;
import kd.bos.form.FormShowParameter;
import kd.bos.host.FormMeta;
import kd.bos.mvc.form.FormView;

public class BillView extends FormView implements IBillView {

    private BillOperationStatus billStatus;

    public BillView(FormMeta meta, FormShowParameter parameter, FormView parent) {
        super(meta, parameter, parent);
    }

    public BillOperationStatus getBillStatus() {
        return billStatus;
    }

    @Override
    public void setBillStatus(BillOperationStatus billStatus) {
        this.billStatus = billStatus;
    }
}
