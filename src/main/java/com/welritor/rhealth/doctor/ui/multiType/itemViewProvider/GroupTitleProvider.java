/*
 * Renders a GroupTitleCategory as a GroupTitleCell with a title and an optional action text. Taps
 * are forwarded to a BaseProvider.OnClickListener only for rows whose category has needAction set.
 * The provider uses its own plain ViewHolder and declares its setter without implementing
 * BaseProvider.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.rhealth.doctor.ui.cell.GroupTitleCell;
import com.welritor.rhealth.doctor.ui.multiType.category.GroupTitleCategory;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class GroupTitleProvider extends ItemViewProvider<GroupTitleCategory, GroupTitleProvider.ViewHolder> {
    private BaseProvider.OnClickListener onClickListener;

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        GroupTitleCell cell = new GroupTitleCell(parent.getContext());
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GroupTitleProvider.ViewHolder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final GroupTitleCategory groupTitleCategory) {
        final GroupTitleCell cell = (GroupTitleCell) holder.itemView;
        cell.setValue(groupTitleCategory.groupTitle);
        // The same needAction flag both configures the action text here and gates the click
        // callback below.
        cell.setAction(groupTitleCategory.actionText, groupTitleCategory.needAction);
        RxViewAction.clickNoDouble(cell)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // The check uses the category captured at bind, so a row with needAction
                        // false never calls the listener, even when one is set.
                        if (groupTitleCategory.needAction && onClickListener != null) {
                            onClickListener.onClick(cell, holder.getAdapterPosition());
                        }
                    }
                });
    }

    public void setOnClickListener(BaseProvider.OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * No fields of its own; the title cell is reached through itemView.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
