/*
 * Builds a horizontal section header with a title that takes the spare width, a count badge and an
 * indicator icon on the right. setData updates the title and badge together, and setIndicator
 * swaps only the icon.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.badge.BadgeView;
import com.welritor.rhealth.doctor.R;

public class ListSectionCell extends LinearLayout {

    private TextView titleView;

    private BadgeView countView;

    private ImageView indicator;

    public ListSectionCell(Context context) {
        this(context, null);
    }

    public ListSectionCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListSectionCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        {// left
            titleView = new TextView(context);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            titleView.setTextColor(0xFF212121);
            // The 1.0f weight lets the title absorb the leftover width, which pushes the badge and
            // icon to the right edge.
            addView(titleView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f, Gravity.CENTER, 16, 12, 16, 12));
        }
        {// middle
            countView = new BadgeView(context);
            countView.setBadgeBackgroundColor(getResources().getColor(R.color.md_blue_300));
            countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            countView.setMax(1000);
            // The badge is shown once here and is then updated only through setValue in setData.
            countView.show();
            addView(countView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 12, 16, 12));
        }
        {// right
            indicator = new ImageView(context);
            indicator.setImageResource(R.drawable.ic_keyboard_arrow_down_white_24dp);
            // The colour filter stays on the ImageView, so icons set later through setIndicator
            // are tinted the same way.
            indicator.setColorFilter(this.getResources().getColor(R.color.body_text_3));
            addView(indicator, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER, 16, 12, 16, 12));
        }
    }

    /**
     * Sets both parts on every call. A caller that only wants to change the count must pass the
     * title again.
     */
    public void setData(CharSequence title, int count) {
        titleView.setText(title);
        countView.setValue(count);
    }

    public void setIndicator(int resId) {
        indicator.setImageResource(resId);
    }

}
