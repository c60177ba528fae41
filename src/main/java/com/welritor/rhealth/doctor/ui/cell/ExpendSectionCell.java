/*
 * A section header with a title on the left and a drop-down arrow on the right that reflects an
 * expanded or collapsed state. The state lives in isExpend: setExpend stores it and swaps the
 * arrow drawable between the up and down variants, and isExpend() reports it back. The cell does
 * not toggle itself on click, so whoever handles taps must read isExpend(), flip it and call
 * setExpend.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

public class ExpendSectionCell extends FrameLayout {

    private TextView textView;
    private ImageView arrowView;
    /**
     * Starts collapsed, which matches the down arrow set in init.
     */
    private boolean isExpend = false;

    public ExpendSectionCell(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ExpendSectionCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpendSectionCell(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(0xff212121);
        textView.setSingleLine();
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Single-line and ellipsized, so a long title is cut at the end rather than wrapping.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 16, 8, 16, 8));

        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.ic_arrow_drop_down_grey600_24dp);
        // Tints the arrow light grey. An ImageView keeps its colour filter when the image resource
        // changes, so the swapped arrows stay tinted too.
        arrowView.setColorFilter(0xffd9d9d9);
        addView(arrowView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL, 16, 8, 16, 8));
    }

    /**
     * Passing the current state again just reloads the same drawable.
     */
    public void setExpend(boolean expend) {
        isExpend = expend;

        if (isExpend) {
            arrowView.setImageResource(R.drawable.ic_arrow_drop_up_grey600_24dp);
        } else {
            arrowView.setImageResource(R.drawable.ic_arrow_drop_down_grey600_24dp);
        }
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public boolean isExpend() {
        return isExpend;
    }
}
