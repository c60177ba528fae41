/*
 * Renders each ActionCategory as a selectable row: a ListSelectCell wrapper holding a
 * GroupSectionCell, both built once per view holder and reused across binds. Binding copies the
 * category's checked state, title, divider flag and action text onto the two cells and picks the
 * background from the divider flag. Taps on the inner cell go to the one listener set through
 * setOnClickListener, together with the holder's adapter position.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.cell.GroupSectionCell;
import com.welritor.rhealth.doctor.ui.cell.ListSelectCell;
import com.welritor.rhealth.doctor.ui.multiType.category.ActionCategory;
import com.welritor.rhealth.library.ui.Holder;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class ActionProvider extends ItemViewProvider<ActionCategory, Holder> implements BaseProvider {
    private OnClickListener onClickListener = null;

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        // The wrapper becomes the holder's item view, and the content cell is reached later
        // through getContentView. The casts in onBindViewHolder depend on this exact nesting.
        ListSelectCell cell = new ListSelectCell(parent.getContext());
        GroupSectionCell contentCell = new GroupSectionCell(parent.getContext());

        cell.setContentView(contentCell);
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull final Holder holder, @NonNull ActionCategory category) {
        final ListSelectCell itemView = (ListSelectCell) holder.itemView;
        itemView.setChecked(category.isChecked);
        itemView.setCursorWidth(AndroidUtilities.dp(4));
        // Rows with a divider get the plain selector and rows without one get the rounded one. For
        // example, needDivider false selects list_selector_white_radius.
        itemView.setBackgroundResource(category.needDivider ? R.drawable.list_selector_white : R.drawable.list_selector_white_radius);
        final GroupSectionCell cell = (GroupSectionCell) itemView.getContentView();

        cell.setName(category.title, 16, 0xFF212121);
        cell.setNeedDivider(category.needDivider);
        cell.setActionText(category.actionText, category.actionTextColor);
        cell.needAction(category.needAction);
        // The listener field is read when the tap arrives, not at bind time, so a listener set
        // after binding is still called. getAdapterPosition is also read at tap time, so it gives
        // the row's current place, or NO_POSITION if the row has been removed.
        RxViewAction.clickNoDouble(cell)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (onClickListener != null) {
                            onClickListener.onClick(cell, holder.getAdapterPosition());
                        }
                    }
                });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }
}
