/*
 * Reuses TextSettingsCell in its icon mode, where the right-hand icon is a tinted check mark shown
 * only for the checked row.
 */
package com.welritor.android.ui.input.cells;

import android.content.Context;
import android.view.Gravity;

import com.welritor.android.R;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.TextSettingsCell;

/**
 * A choice row of a list: its text and a check mark while it is the selected one.
 */
public class TextSelectCell extends TextSettingsCell {

    public TextSelectCell(Context context) {
        super(context);
        // The text now spans the row up to 56dp from the right, keeping clear of the check mark,
        // so a long caption ellipsizes before reaching it.
        textView.setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.TOP, 16, 0, 56, 0));
        valueImageView.setColorFilter(getResources().getColor(R.color.theme_primary));
    }

    public void setValue(CharSequence text, boolean checked, boolean divider) {
        setTextAndIcon(text, R.drawable.ic_check_white_24dp, divider);
        // setTextAndIcon makes the icon visible, so this line must come after it; INVISIBLE rather
        // than GONE keeps the icon's layout slot on unchecked rows.
        valueImageView.setVisibility(checked ? VISIBLE : INVISIBLE);
    }
}
