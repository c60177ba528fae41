/*
 * Renders TitleInputCategory items as TitleInputCell rows whose title, hint, checked state and
 * current value come from the item, on a rounded white selector background. Taps on the whole row
 * go to the provider's OnClickListener, passed the cell and its adapter position, once a listener
 * is set.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.cell.TitleInputCell;
import com.welritor.rhealth.doctor.ui.multiType.category.TitleInputCategory;
import com.welritor.rhealth.library.ui.Holder;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

/**
 * 标题输入provider
 *
 */
public class TitleInputProvider extends ItemViewProvider<TitleInputCategory, Holder> implements BaseProvider {
    private OnClickListener onClickListener = null;

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TitleInputCell cell = new TitleInputCell(parent.getContext());
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull final Holder holder, @NonNull TitleInputCategory titleInputCategory) {
        final TitleInputCell cell = (TitleInputCell) holder.itemView;
        // All four item fields are applied on every bind, so a recycled cell shows only this
        // item's data.
        cell.setTitle(titleInputCategory.title);
        cell.setHint(titleInputCategory.hint);
        cell.setChecked(titleInputCategory.isChecked);
        cell.setBackgroundResource(R.drawable.list_selector_white_radius);
        cell.setValue(titleInputCategory.value);

        // The listener and the adapter position are read when the tap arrives, not at bind time,
        // so a listener set after binding still gets taps and a row removed since binding reports
        // RecyclerView.NO_POSITION.
        RxViewAction.clickNoDouble(cell).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                if (onClickListener != null) {
                    onClickListener.onClick(cell, holder.getAdapterPosition());
                }
            }
        });
    }
}
