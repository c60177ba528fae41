/*
 * Shows an EmptyItem as a full-width IMEmptyCell whose only bound data is the item's text.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.rhealth.doctor.ui.cell.IMEmptyCell;
import com.welritor.rhealth.doctor.ui.multiType.category.EmptyItem;
import com.welritor.rhealth.library.ui.Holder;

import me.drakeet.multitype.ItemViewProvider;

public class EmptyProvider extends ItemViewProvider<EmptyItem, Holder> {
    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        IMEmptyCell cell = new IMEmptyCell(parent.getContext());
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull EmptyItem item) {
        IMEmptyCell cell = (IMEmptyCell) holder.itemView;
        // The text is set on each bind because a recycled cell may still show a different
        // EmptyItem's text.
        cell.setText(item.text);
    }
}
