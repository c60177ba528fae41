/*
 * Shows selectable text rows, each a ListSelectCell container holding a TextCheckCell; the two are
 * built together when the holder is created. On bind, the container's checked state comes from the
 * item's isChecked field. The inner cell's text and check mark come from the separate text and
 * checked fields of TextCheckCategory. Only taps on the inner cell, not the container, go to the
 * provider's OnClickListener, which is typed for TextCheckCell.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.cell.ListSelectCell;
import com.welritor.rhealth.doctor.ui.cell.TextCheckCell;
import com.welritor.rhealth.doctor.ui.multiType.category.TextCheckCategory;
import com.welritor.rhealth.library.ui.Holder;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

/**
 * 文字灰色，带选中的provider
 *
 */
public class TextCheckedProvider extends ItemViewProvider<TextCheckCategory, Holder> implements BaseProvider {

    /**
     * Typed for TextCheckCell because the click handler passes the inner content cell, not the
     * container; setOnClickListener takes a raw listener and stores it here unchecked.
     */
    private OnClickListener<TextCheckCell> onClickListener=null;

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ListSelectCell selectCell = new ListSelectCell(parent.getContext());
        // onBindViewHolder casts the content view back to TextCheckCell, so it must stay one or
        // binding throws ClassCastException.
        selectCell.setContentView(new TextCheckCell(parent.getContext()));
        selectCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(selectCell);
    }

    @Override
    protected void onBindViewHolder(@NonNull final Holder holder, @NonNull TextCheckCategory textCheckCategory) {
        final ListSelectCell listSelectCell = (ListSelectCell) holder.itemView;
        listSelectCell.setChecked(textCheckCategory.isChecked);
        listSelectCell.setCursorWidth(AndroidUtilities.dp(4));
        listSelectCell.setBackgroundResource(R.drawable.list_selector_white_radius_top);
        listSelectCell.setNeedDivider(true);
        final TextCheckCell checkCell = (TextCheckCell) listSelectCell.getContentView();
        checkCell.setTextAndCheck(textCheckCategory.text, textCheckCategory.checked, false);
        // The listener and adapter position are read at tap time, so a listener set after binding
        // still applies and a removed row reports RecyclerView.NO_POSITION.
        RxViewAction.clickNoDouble(checkCell).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                if(onClickListener!=null){
                    onClickListener.onClick(checkCell, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
