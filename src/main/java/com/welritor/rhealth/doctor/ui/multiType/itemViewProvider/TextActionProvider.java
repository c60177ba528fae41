/*
 * Renders TextActionCategory items as GroupSectionCell section rows. Each row has a title on the
 * left and, on the right, action text in a colour taken from the item, with the divider also
 * chosen by the item. Taps anywhere on the row go to the provider's OnClickListener with the cell
 * and its current adapter position.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.cell.GroupSectionCell;
import com.welritor.rhealth.doctor.ui.multiType.category.TextActionCategory;
import com.welritor.rhealth.library.ui.Holder;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

/**
 * 文字标题色调右侧添加文字provider
 *
 */
public class TextActionProvider extends ItemViewProvider<TextActionCategory, Holder> implements BaseProvider {
    private OnClickListener onClickListener=null;

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        GroupSectionCell groupSectionCell=new GroupSectionCell(parent.getContext());
        groupSectionCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(groupSectionCell);
    }

    @Override
    protected void onBindViewHolder(@NonNull final Holder holder, @NonNull TextActionCategory textActionCategory) {
        final GroupSectionCell cell = (GroupSectionCell) holder.itemView;
        cell.setName(textActionCategory.title,16,0xFF212121);
        cell.needAction(true);
        // Divider, action text and its colour come from the item on every bind, so a recycled cell
        // takes on the new item's settings.
        cell.setNeedDivider(textActionCategory.needDivider);
        cell.setActionText(textActionCategory.actionText, textActionCategory.actionTextColor);
        cell.needAction(textActionCategory.needAction);
        cell.setBackgroundResource(R.drawable.list_selector_white);
        // A click subscription is made on each bind; the listener and adapter position are both
        // read when the tap happens, so a listener set later still applies and a removed row
        // reports RecyclerView.NO_POSITION.
        RxViewAction.clickNoDouble(cell).subscribe(new Action1() {
            @Override
            public void call(Object o) {
               if(onClickListener!=null){
                   onClickListener.onClick(cell, holder.getAdapterPosition());
               }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
