/*
 * Payment row whose value is bold red; set after super() so it overrides the grey the base
 * constructor applies.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The order total row: the amount in bold red on the right.
 */
public class OrderPayAmountCell extends PayInfoCell {
    public OrderPayAmountCell(Context context) {
        super(context);
        valueTextView.setTypeface(Typeface.DEFAULT_BOLD);
        valueTextView.setTextColor(0xfff44336);
    }
}
