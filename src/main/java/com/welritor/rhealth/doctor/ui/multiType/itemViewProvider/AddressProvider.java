/*
 * Displays an AddressCategory (receiver, phone and address) in an AddressCell with a background
 * rounded at the bottom, and keeps an optional listener supplied through setOnClickListener.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.cell.AddressCell;
import com.welritor.rhealth.doctor.ui.multiType.category.AddressCategory;
import com.welritor.rhealth.library.ui.Holder;

import me.drakeet.multitype.ItemViewProvider;

public class AddressProvider extends ItemViewProvider<AddressCategory, Holder> implements BaseProvider {
    private OnClickListener onClickListener = null;

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        AddressCell cell = new AddressCell(parent.getContext());
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull AddressCategory category) {
        AddressCell itemView = (AddressCell) holder.itemView;
        // The three values are copied on every bind because cells are recycled across rows. The
        // trailing false is passed to AddressCell.setValue unchanged for every row.
        itemView.setValue(category.receiver, category.phone, category.address, false);
        // Every address row gets the same background; nothing in the category selects it.
        itemView.setBackgroundResource(R.drawable.list_selector_white_radius_bottom);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Replaces any earlier listener, and passing null clears it.
        this.onClickListener = listener;
    }
}
