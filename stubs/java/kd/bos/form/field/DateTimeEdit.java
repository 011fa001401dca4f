/*
 * Stand-in for the host platform's date edit, with the earliest date it offers.
 */
package kd.bos.form.field;

import java.util.Date;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DateTimeEdit extends FieldEdit {

    private Date minDate;

    public DateTimeEdit(String key, IDataEntityProperty property) {
        super(key, property);
    }

    public Date getMinDate() {
        return minDate;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }
}
