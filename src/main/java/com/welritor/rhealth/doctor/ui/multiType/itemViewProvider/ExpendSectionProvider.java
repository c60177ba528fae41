/*
 * Renders an ExpendSectionCategory as a selectable, expandable row: a ListSelectCell wrapping an
 * ExpendSectionCell. Binding copies checked state, divider flag, text and expanded state from the
 * category. A tap flips the cell's own expanded flag and then notifies the listener with the cell
 * and the adapter position.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.cell.ExpendSectionCell;
import com.welritor.rhealth.doctor.ui.cell.ListSelectCell;
import com.welritor.rhealth.doctor.ui.multiType.category.ExpendSectionCategory;
import com.welritor.rhealth.library.ui.Holder;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class ExpendSectionProvider extends ItemViewProvider<ExpendSectionCategory, Holder> implements BaseProvider {
    /**
     * Typed to ExpendSectionCell, while setOnClickListener accepts the raw interface type and
     * assigns it without a check.
     */
    private OnClickListener<ExpendSectionCell> onClickListener = null;

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        ListSelectCell cell = new ListSelectCell(parent.getContext());
        ExpendSectionCell second = new ExpendSectionCell(parent.getContext());
        cell.setContentView(second);
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull final Holder holder, @NonNull final ExpendSectionCategory category) {
        final ListSelectCell itemView = (ListSelectCell) holder.itemView;
        itemView.setChecked(category.isChecked);
        itemView.setCursorWidth(AndroidUtilities.dp(4));
        itemView.setNeedDivider(category.needDivider);
        itemView.setBackgroundResource(R.drawable.list_selector_white_radius);
        final ExpendSectionCell cell = (ExpendSectionCell) itemView.getContentView();
        cell.setText(category.text);
        // The category's isExpend decides the state at bind time. The tap below changes only the
        // cell, so a rebind resets the cell to the category value unless something updates the
        // category.
        cell.setExpend(category.isExpend);
        RxViewAction.clickNoDouble(cell)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // The flag is toggled before the callback runs, so the listener can read
                        // the new state from cell.isExpend().
                        cell.setExpend(!cell.isExpend());
                        if (onClickListener != null) {
                            onClickListener.onClick(cell, holder.getAdapterPosition());
                        }
                    }
                });
    }
}
