/*
 * Binds PhotoNote items in a multitype list by creating a PhotoNoteCell and wrapping it in the
 * shared Holder. Because PhotoNote carries no data, binding leaves the cell as it was created.
 */
package com.welritor.rhealth.doctor.ui.multiType;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.rhealth.doctor.ui.cell.PhotoNoteCell;
import com.welritor.rhealth.library.ui.Holder;

import me.drakeet.multitype.ItemViewProvider;

public class PhotoNoteViewBinder extends ItemViewProvider<PhotoNote, Holder> {
    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        PhotoNoteCell cell = new PhotoNoteCell(parent.getContext());
        return new Holder(cell);
    }

    /**
     * There is nothing to copy: PhotoNote has no fields, so the cell keeps its constructed state
     * on every bind.
     */
    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull PhotoNote photoNote) {
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View view) {
            super(view);
        }
    }
}
