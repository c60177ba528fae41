/*
 * Contract for providers that report a tapped view together with its adapter position.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.view.View;

public interface BaseProvider<T extends View> {
    interface OnClickListener<T> {
        void onClick(T view, int position);
    }

    void setOnClickListener(OnClickListener<T> onClickListener);
}
