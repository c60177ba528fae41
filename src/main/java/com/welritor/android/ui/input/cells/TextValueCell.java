/*
 * Builds on the value mode of TextSettingsCell, with the constructor keeping the value text at
 * least 112dp from the left. setTextAndValueAndHint shows the value in valueTextColor or, while
 * the value is empty, the hint in a fixed lighter colour. setSelectIcon shows or hides the
 * right-hand icon and moves the value's right margin to match.
 */
package com.welritor.android.ui.input.cells;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.cells.TextSettingsCell;

/**
 * A form row: the field name on the left, its value (or the hint while empty) on the right and an
 * optional select icon at the end.
 */
public class TextValueCell extends TextSettingsCell {

    /**
     * Remembered so that a later non-empty value goes back to the caller's colour after a hint has
     * been shown.
     */
    private int valueTextColor = 0xff757575;

    public TextValueCell(Context context) {
        super(context);
        ((LayoutParams) valueTextView.getLayoutParams()).leftMargin = AndroidUtilities.dp(112);
    }

    /**
     * -1 shows no icon.
     */
    public void setSelectIcon(int resId) {
        if (resId == -1) {
            valueImageView.setVisibility(GONE);
        } else {
            valueImageView.setImageResource(resId);
            valueImageView.setVisibility(VISIBLE);
        }
        ((LayoutParams) valueTextView.getLayoutParams()).rightMargin = AndroidUtilities.dp(resId == -1 ? 16 : 48);
        valueTextView.requestLayout();
    }

    @Override
    public void setTextAndValue(CharSequence text, CharSequence value, boolean divider) {
        // A null hint means an empty value shows no text at all.
        setTextAndValueAndHint(text, value, null, divider);
    }

    public void setTextAndValueAndHint(CharSequence text, CharSequence value, CharSequence hint, boolean divider) {
        textView.setText(text);
        boolean empty = TextUtils.isEmpty(value);
        valueTextView.setText(empty ? hint : value);
        valueTextView.setTextColor(empty ? 0xffbdbdbd : valueTextColor);
        setNeedDivider(divider);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
        valueTextView.setTextColor(color);
    }
}
