/*
 * A PayInfoCell with light grey label text and dark value text; both overrides reapply these same
 * colours whenever either method is called.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;

public class OrderPropertyCell extends PayInfoCell {
    public OrderPropertyCell(Context context) {
        super(context);
        textView.setTextColor(0x60000000);
        valueTextView.setTextColor(0xFF212121);
    }

    @Override
    public void setTextColor() {
        textView.setTextColor(0x60000000);
    }

    @Override
    public void setValueTextColor() {
        valueTextView.setTextColor(0xFF212121);
    }
}
