/*
 * Lays out a 48dp settings row with text on the left and a right-hand slot that holds either the
 * value text or the icon, never both. setTextAndValue and setTextAndIcon switch visibility between
 * the two and pass the divider flag to setNeedDivider, which subclasses also call. onMeasure adds
 * one pixel for the divider, and onDraw paints it on the bottom row.
 */
package com.welritor.android.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * A settings row: text on the left, a value or an icon on the right, an optional bottom divider.
 * The form cells TextValueCell and TextSelectCell build on it.
 */
public class TextSettingsCell extends FrameLayout {

    /**
     * Shared static Paint; every constructor sets it to the same colour.
     */
    private static final Paint dividerPaint = new Paint();
    protected final TextView textView;
    protected final TextView valueTextView;
    protected final ImageView valueImageView;
    private boolean needDivider;

    public TextSettingsCell(Context context) {
        super(context);
        dividerPaint.setColor(0xffd9d9d9);

        textView = new TextView(context);
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The text takes the full height so that CENTER_VERTICAL centres it within the 48dp row.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.TOP, 16, 0, 16, 0));

        valueTextView = new TextView(context);
        valueTextView.setTextColor(0xff757575);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueTextView.setSingleLine(true);
        valueTextView.setEllipsize(TextUtils.TruncateAt.END);
        valueTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // The 96dp left margin stops the value from reaching further left than 96dp from the edge;
        // a longer value is ellipsized at its end.
        addView(valueTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.RIGHT | Gravity.TOP, 96, 0, 16, 0));

        valueImageView = new ImageView(context);
        valueImageView.setScaleType(ImageView.ScaleType.CENTER);
        // Hidden until setTextAndIcon is called; GONE means it takes no part in layout.
        valueImageView.setVisibility(GONE);
        addView(valueImageView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.RIGHT | Gravity.TOP, 0, 0, 16, 0));
    }

    public void setTextAndValue(CharSequence text, CharSequence value, boolean divider) {
        textView.setText(text);
        valueTextView.setText(value);
        valueTextView.setVisibility(VISIBLE);
        // Hiding the icon stops a row that earlier showed an icon from showing both an icon and a
        // value.
        valueImageView.setVisibility(GONE);
        setNeedDivider(divider);
    }

    public void setTextAndIcon(CharSequence text, int resId, boolean divider) {
        textView.setText(text);
        valueImageView.setImageResource(resId);
        valueImageView.setVisibility(VISIBLE);
        valueTextView.setVisibility(GONE);
        setNeedDivider(divider);
    }

    /**
     * Protected so that subclasses such as TextValueCell can set the divider from their own
     * setters. It stores the flag for onMeasure and onDraw and enables drawing only when a line is
     * needed, since ViewGroups skip onDraw by default. It then invalidates the view.
     */
    protected void setNeedDivider(boolean divider) {
        needDivider = divider;
        setWillNotDraw(!divider);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 48dp plus one raw pixel when a divider is shown; the height spec from the parent is
        // ignored.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48) + (needDivider ? 1 : 0), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // Drawn on the last pixel row, from 16dp in to the right edge.
            canvas.drawLine(AndroidUtilities.dp(16), getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }
}
