/*
 * Binds TextValueCategory items to TextValueCell rows showing a label and a value, with separate
 * text colours for each and a select icon, all taken from the item. Every row gets the same
 * bottom-rounded background and the same true third argument to setTextAndValue.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.ui.input.cells.TextValueCell;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.multiType.category.TextValueCategory;
import com.welritor.rhealth.library.ui.Holder;

import me.drakeet.multitype.ItemViewProvider;

/**
 * 纯文字值provider
 *
 */
public class TextValueProvider extends ItemViewProvider<TextValueCategory, Holder> implements BaseProvider {
    private OnClickListener onClickListener=null;

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextValueCell cell=new TextValueCell(parent.getContext());
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull TextValueCategory textValueCategory) {
        // Text, value, both colours and the icon are applied from the item on every bind, so a
        // recycled cell shows this item's data rather than the previous one's.
        TextValueCell textValueCell= (TextValueCell) holder.itemView;
        textValueCell.setTextAndValue(textValueCategory.text,textValueCategory.value,true);
        textValueCell.setBackgroundResource(R.drawable.bottom_radius_background);
        textValueCell.setTextColor(textValueCategory.textColor);
        textValueCell.setValueTextColor(textValueCategory.valueColor);
        textValueCell.setSelectIcon(textValueCategory.selectIcon);
    }
}
