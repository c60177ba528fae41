/*
 * Rebuilds its children on each bindValue call: one equal-width TextView per Value, each holding a
 * single spannable text. An empty list leaves the grid with no children.
 */
package com.welritor.rhealth.library.ui.components;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 数值表格:每项一列,上面是数值和单位,下面是名称
 */
public class ValueGridView extends LinearLayout {

    public static class Value {
        public final String caption;
        public final String value;
        public final String unit;

        public Value(String caption, String value, String unit) {
            this.caption = caption;
            this.value = value;
            this.unit = unit;
        }
    }

    public ValueGridView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void bindValue(List<Value> values) {
        removeAllViews();
        for (Value item : values) {
            // The value text has no span, so it takes the TextView's 24dp size.
            SpannableStringBuilder builder = new SpannableStringBuilder(item.value);
            int start = builder.length();
            builder.append(" ").append(item.unit).append("\n");
            // This span covers the space, the unit and the newline; e.g. value "72" with unit
            // "bpm" gives "72 bpm" on the first line, with " bpm" at 12dp.
            builder.setSpan(new AbsoluteSizeSpan(12, true), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = builder.length();
            builder.append(item.caption);
            // The caption forms the second line at 14dp.
            builder.setSpan(new AbsoluteSizeSpan(14, true), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView cell = new TextView(getContext());
            cell.setTextColor(0xDE000000);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            cell.setGravity(Gravity.CENTER);
            cell.setText(builder);
            // Zero width with weight 1 splits the row evenly among all items.
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
