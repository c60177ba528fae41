/*
 * Same click contract as BaseProvider, except that the callback also carries a string value for
 * the row.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.view.View;

public interface BaseStringProvider<T extends View> {
    interface OnClickListener<T> {
        void onClick(T view, int position, String value);
    }

    void setOnClickListener(OnClickListener<T> onClickListener);
}
