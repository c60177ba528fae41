/*
 * A settings row with a single-line title on the left and a switch on the right, 48dp tall, plus
 * 1px when a divider is drawn along the bottom. The switch ignores clicks and focus, so its state
 * changes only through setChecked or setTextAndCheck. setTextAndCheck also decides whether the
 * divider is drawn by toggling willNotDraw, and setCaptions shows on/off text inside the switch.
 */
package com.welritor.xsupport.ui.cell;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.R;

public class TextCheckCaptionCell extends LinearLayout {

    private TextView textView;
    private Switch checkBox;
    /**
     * Static: one Paint is shared by every instance, created and configured by the first init, and
     * later instances reuse it as it is.
     */
    private static Paint paint;
    private boolean needDivider;

    public TextCheckCaptionCell(Context context) {
        super(context);
        init(context);
    }

    public TextCheckCaptionCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextCheckCaptionCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        if (paint == null) {
            paint = new Paint();
            paint.setColor(0xffd9d9d9);
            paint.setStrokeWidth(1);
        }
        textView = new TextView(context);
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setLines(1);
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        addView(textView, LayoutHelper.createLinear(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f, 16, 0, 16, 0));

        checkBox = new Switch(context);
        // With clicking and focus turned off, the switch never toggles itself and leaves taps to
        // the row.
        checkBox.setDuplicateParentStateEnabled(false);
        checkBox.setFocusable(false);
        checkBox.setFocusableInTouchMode(false);
        checkBox.setClickable(false);
        checkBox.setThumbResource(R.drawable.switch_thumb_selector);
        checkBox.setTrackResource(R.drawable.switch_track_selector);
        checkBox.setSwitchTextAppearance(context, R.style.SwitchTextAppearance);

        addView(checkBox, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 0, 0, 16, 0));
    }

    public void setTextSize(int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The extra pixel makes room for the divider at getHeight() - 1 below the 48dp content.
        // For example, if dp(48) is 96px, the row is 97px tall with a divider.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48) + (needDivider ? 1 : 0), MeasureSpec.EXACTLY));
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextAndCheck(CharSequence text, boolean value, boolean divider) {
        textView.setText(text);
        checkBox.setChecked(value);
        needDivider = divider;
        // A LinearLayout skips onDraw while willNotDraw is set, and onDraw checks the flag as
        // well, so the divider is painted only when divider is true.
        setWillNotDraw(!needDivider);
    }

    public void setChecked(boolean value) {
        checkBox.setChecked(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // The line is inset by the row's left and right padding.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, paint);
        }
    }

    /**
     * Takes the off caption first and the on caption second. setShowText makes the switch display
     * them.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setCaptions(CharSequence captionOff, CharSequence captionOn) {
        checkBox.setShowText(true);
        checkBox.setTextOn(captionOn);
        checkBox.setTextOff(captionOff);
    }
}
