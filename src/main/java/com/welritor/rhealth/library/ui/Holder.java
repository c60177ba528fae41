/*
 * RecyclerView holder that just passes its item view to the base class.
 */
package com.welritor.rhealth.library.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class Holder extends RecyclerView.ViewHolder {
    public Holder(View itemView) {
        super(itemView);
    }
}
