/*
 * Full-width, single-line button cell. It is a text view with a button background, 40dp high and
 * inset 16dp left and right and 8dp top and bottom, inside a frame whose height is always forced
 * to 56dp. The style setters only swap the background drawable and text color: the primary look
 * has white text, the normal look has grey text by default, or any drawable and color pair can be
 * given. setValue sets the label.
 */
package com.welritor.rhealth.library.ui.input.cells;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.library.R;

public class ActionCell extends FrameLayout {

    private TextView button;

    public ActionCell(Context context) {
        super(context);
        init(context);
    }

    public ActionCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActionCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * All three constructors come here, so the button exists before any setter is called, and it
     * starts in the primary style. Long labels are cut to one line with an ellipsis at the end.
     */
    private void init(Context context) {
        button = new TextView(context);
        button.setBackgroundResource(R.drawable.btn_primary);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        button.setLines(1);
        button.setMaxLines(1);
        button.setSingleLine(true);
        button.setEllipsize(TextUtils.TruncateAt.END);
        button.setGravity(Gravity.CENTER);
        addView(button, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 40,
                Gravity.LEFT,
                16, 8, 16, 8));
    }

    public void setPrimaryAction() {
        button.setBackgroundResource(R.drawable.btn_primary);
        button.setTextColor(Color.WHITE);
    }

    public void setAction(int resId, int color) {
        button.setBackgroundResource(resId);
        button.setTextColor(color);
    }

    public void setNormalAction() {
        button.setBackgroundResource(R.drawable.btn_normal);
        button.setTextColor(0xFF757575);
    }

    public void setNormalAction(int color) {
        button.setBackgroundResource(R.drawable.btn_normal);
        button.setTextColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec passes through unchanged, but the height is fixed at 56dp whatever the
        // parent offers: the 40dp button plus 8dp margin above and below.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(56), MeasureSpec.EXACTLY));
    }

    public void setValue(String value) {
        button.setText(value);
    }
}
