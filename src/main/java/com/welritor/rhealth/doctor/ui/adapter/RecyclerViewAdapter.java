/*
 * Binds the app's RecyclerView lists to the library Holder type and sets one click callback shape
 * for their rows: the view plus the position.
 */
package com.welritor.rhealth.doctor.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welritor.rhealth.library.ui.Holder;

/**
 * Base of the app's RecyclerView adapters over the library's Holder; each subclass keeps and calls
 * its own OnItemClickListener.
 */
public abstract class RecyclerViewAdapter extends RecyclerView.Adapter<Holder> {

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
