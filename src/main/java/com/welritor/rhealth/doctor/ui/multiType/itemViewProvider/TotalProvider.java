/*
 * Renders a TotalCategory item as a full-width TotalCell in a multitype list. Each bind copies the
 * item's divider flag and total onto the reused cell and sends the cell's edit clicks to one
 * listener stored on the provider. The click handler reads that field only when a click arrives,
 * so the listener may be set or replaced after rows are bound.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.cell.TotalCell;
import com.welritor.rhealth.doctor.ui.multiType.category.TotalCategory;
import com.welritor.rhealth.library.ui.Holder;

import me.drakeet.multitype.ItemViewProvider;

public class TotalProvider extends ItemViewProvider<TotalCategory, Holder> {
    /**
     * Shared by every row this provider binds; while it is null, edit clicks are ignored.
     */
    private View.OnClickListener onEditClickListener;

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TotalCell rootView = new TotalCell(parent.getContext());
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(rootView);
    }

    @Override
    protected void onBindViewHolder(@NonNull final Holder holder, @NonNull TotalCategory item) {
        TotalCell view = (TotalCell) holder.itemView;
        // Set on every bind because the same cell is recycled for other rows.
        view.setBackgroundResource(R.drawable.list_selector_white);
        view.setNeedDivider(item.needDivider);
        view.setTotal(item.total);
        view.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditClickListener != null) {
                    onEditClickListener.onClick(v);
                }
            }
        });
    }

    public void setOnEditClickListener(View.OnClickListener onEditClickListener) {
        this.onEditClickListener = onEditClickListener;
    }
}
