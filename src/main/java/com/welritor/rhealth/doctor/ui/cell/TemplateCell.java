/*
 * Shows a titled row: a white strip 40 units tall with the title on the left and a forward arrow
 * on the right, then a 1-unit divider line below it. setValue replaces the initial title and
 * toggles only the divider's visibility.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

public class TemplateCell extends LinearLayout {

    private final TextView titleView;
    private final View lineView;
    private final FrameLayout frameLayout;
    private final ImageView forwardView;

    public TemplateCell(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Color.WHITE);
        // -1 is MATCH_PARENT, so the strip spans the full width.
        addView(frameLayout, LayoutHelper.createLinear(-1, 40));

        titleView = new TextView(context);
        titleView.setText("中药");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        frameLayout.addView(titleView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 10, 0, 0, 0));
        forwardView = new ImageView(context);
        forwardView.setImageResource(R.drawable.icon_forward);
        frameLayout.addView(forwardView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 10, 0));

        lineView = new View(context);
        lineView.setBackgroundColor(getResources().getColor(R.color.c1));
        addView(lineView, LayoutHelper.createLinear(-1, 1));
    }

    public void setValue(String title, Boolean show) {
        titleView.setText(title);
        // INVISIBLE rather than GONE keeps the divider's height in the layout, so the cell is the
        // same height whether or not the line shows. The Boolean is unboxed here, so a null
        // argument throws NullPointerException.
        if (show) {
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.INVISIBLE);
        }
    }
}
