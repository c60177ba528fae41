/*
 * Builds a header row with a fixed service title on the left and a grey-tinted arrow icon at the
 * right end. Both views are created once in init and kept in private fields.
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
import com.welritor.rhealth.doctor.R;

public class ServiceCell extends LinearLayout {
    private TextView titleView;
    private ImageView actionView;

    public ServiceCell(Context context) {
        this(context, null);
    }

    public ServiceCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ServiceCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        addView(layout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setText("服务...");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTextColor(0xff212121);
        // With a MATCH_PARENT width and weight 1, the title takes the leftover space, ending up as
        // the row width minus the arrow's width, so the arrow stays at the right end.
        layout.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 1, Gravity.START | Gravity.CENTER_VERTICAL, 16, 8, 16, 8));
        actionView = new ImageView(context);
        actionView.setImageResource(R.drawable.ic_keyboard_arrow_up_white_24dp);
        // Tints the icon with an opaque grey, whose alpha byte is 0xff and whose three color
        // channels are equal.
        actionView.setColorFilter(0xff9e9e9e);
        layout.addView(actionView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 16, 8, 16, 8));
    }
}
