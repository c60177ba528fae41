/*
 * Lays out a label and a value as two TextViews in a FrameLayout and sizes the row itself in
 * onMeasure. Callers fill it through setTextAndValue, which also decides whether the divider is
 * drawn. setSmall and setMultilineValue switch the text size and the layout mode and may be called
 * at any time after construction. In single-line mode the row has a fixed height; in multiline
 * mode the value wraps under the label and the row grows to fit.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * A payment-info row: a label on the left, a value on the right (or wrapped below it when
 * multiline), an optional bottom divider. The no-argument colour setters restore the defaults.
 */
public class PayInfoCell extends FrameLayout {
    /**
     * Static and shared by every row; the first constructor creates it and later ones reuse it.
     */
    private static Paint dividerPaint;
    protected TextView textView;
    protected TextView valueTextView;
    private boolean needDivider;
    private boolean small;
    private boolean multiline;

    public PayInfoCell(Context context) {
        super(context);
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffd9d9d9);
        }
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 16, 12, 16, 12));

        valueTextView = new TextView(context);
        valueTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // The value spans the width from a 120dp left margin and is right-aligned, leaving the
        // left part for the label.
        addView(valueTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP, 120, 12, 16, 12));
        // Defaults go through the public setters, so the starting state is exactly what the
        // no-argument colour setters, setSmall(false) and setMultilineValue(false) restore.
        setTextColor();
        setValueTextColor();
        setSmall(false);
        setMultilineValue(false);
    }

    public void setSmall(boolean value) {
        small = value;
        // 16dp text pairs with the 48dp row height and 14dp with the 40dp height chosen in
        // onMeasure.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, small ? 14 : 16);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, small ? 14 : 16);
    }

    public void setMultilineValue(boolean value) {
        multiline = value;
        valueTextView.setSingleLine(!value);
        valueTextView.setEllipsize(value ? null : TextUtils.TruncateAt.END);
        valueTextView.setGravity((value ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
        // These are the params attached in the constructor; setLayoutParams must be called again
        // for the changed margins to take effect.
        LayoutParams lp = (LayoutParams) valueTextView.getLayoutParams();
        // Multiline starts the value 16dp in and 40dp down, below the label line, and left-aligns
        // it; single-line restores the 120dp and 12dp margins.
        lp.leftMargin = AndroidUtilities.dp(value ? 16 : 120);
        lp.topMargin = AndroidUtilities.dp(value ? 40 : 12);
        valueTextView.setLayoutParams(lp);
    }

    public void setTextColor() {
        textView.setTextColor(0xff212121);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setValueTextColor() {
        valueTextView.setTextColor(0xff757575);
    }

    public void setValueTextColor(int color) {
        valueTextView.setTextColor(color);
    }

    public void setTextAndValue(String text, String value, boolean divider) {
        textView.setText(text);
        valueTextView.setText(value);
        // In multiline mode an empty value is hidden so the row shrinks to the label; in
        // single-line mode the value view stays visible even when empty.
        valueTextView.setVisibility(multiline && TextUtils.isEmpty(value) ? GONE : VISIBLE);
        needDivider = divider;
        // FrameLayout skips onDraw by default, so this flag must be cleared for the divider to be
        // drawn; with no divider, drawing is skipped.
        setWillNotDraw(!divider);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (multiline) {
            // Multiline: children are measured with unbounded height, then the row is at least
            // 48dp (40dp when small) plus 1px for a divider. Example: a wrapped value ending at
            // 100dp gives max(100dp, 48dp) + 1.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            setMeasuredDimension(getMeasuredWidth(), Math.max(getMeasuredHeight(), AndroidUtilities.dp(small ? 40 : 48)) + (needDivider ? 1 : 0));
        } else {
            // Single-line: height is forced to exactly 48dp (40dp when small) plus 1px when a
            // divider is shown, whatever the children ask for.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(small ? 40 : 48) + (needDivider ? 1 : 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // A 1px line on the last pixel row, indented 16dp to match the label's left margin and
            // running to the right edge.
            canvas.drawLine(AndroidUtilities.dp(16), getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }
}
