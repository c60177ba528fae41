/*
 * Supplies the list row for IMErrorItem entries: each new holder wraps an ErrorInfoCell that fills
 * the parent's width and wraps its content height.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.rhealth.doctor.ui.cell.ErrorInfoCell;
import com.welritor.rhealth.doctor.ui.multiType.category.IMErrorItem;
import com.welritor.rhealth.library.ui.Holder;

import me.drakeet.multitype.ItemViewProvider;

public class IMErrorItemProvider extends ItemViewProvider<IMErrorItem, Holder> {
    @Override
    @NonNull
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ErrorInfoCell errorInfoCell = new ErrorInfoCell(parent.getContext());
        // The cell is built in code rather than inflated, so it has no layout params of its own;
        // without these the layout manager's defaults would decide its width.
        errorInfoCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(errorInfoCell);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull IMErrorItem item) {
        final ErrorInfoCell cell = (ErrorInfoCell) holder.itemView;
    }
}
