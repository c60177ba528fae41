/*
 * Draws one line of text, with an optional drawable before it, straight onto the canvas without a
 * text layout. onMeasure asks for the drawable width plus a 4dp gap plus the full text width.
 * onDraw then shortens the text with an ellipsis to whatever width the parent gave. Setters that
 * change size call requestLayout, and setters that change only colour call invalidate.
 */
package com.welritor.android.ui.ActionBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.welritor.android.AndroidUtilities;

/**
 * A light single-line text view with an optional drawable before the text.
 */
public class SimpleTextView extends android.view.View implements Drawable.Callback {

    /**
     * Holds colour and size for both measuring and drawing, so onMeasure and onDraw always agree
     * on text width and line height.
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private Drawable leftDrawable;

    public SimpleTextView(Context context) {
        super(context);
    }

    public void setText(CharSequence value) {
        // Null becomes an empty string, because onMeasure and onDraw call text.length() without
        // checking for null.
        text = value == null ? "" : value;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(int size) {
        // No invalidate is needed here, since a new layout pass is followed by a redraw.
        textPaint.setTextSize(AndroidUtilities.dp(size));
        requestLayout();
    }

    public void setLeftDrawable(Drawable drawable) {
        // Detaches the old drawable so it can no longer make this view redraw through the
        // callback.
        if (leftDrawable != null) {
            leftDrawable.setCallback(null);
        }
        leftDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
        }
        requestLayout();
        invalidate();
    }

    private int getDrawableWidth() {
        // The 4dp gap separates the drawable from the text; with no drawable the text starts at x
        // = 0.
        return leftDrawable == null ? 0 : leftDrawable.getIntrinsicWidth() + AndroidUtilities.dp(4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text width is rounded up so the last glyph is not clipped; for example, 57.2px
        // becomes 58.
        int width = getDrawableWidth() + (int) Math.ceil(textPaint.measureText(text, 0, text.length()));
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        // resolveSize keeps the wanted size under AT_MOST and replaces it under EXACTLY. The
        // height is exactly one line box, descent minus ascent.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(metrics.descent - metrics.ascent, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int x = 0;
        if (leftDrawable != null) {
            // Centres the drawable vertically using its intrinsic height, whatever height the view
            // was given.
            int top = (getHeight() - leftDrawable.getIntrinsicHeight()) / 2;
            leftDrawable.setBounds(0, top, leftDrawable.getIntrinsicWidth(), top + leftDrawable.getIntrinsicHeight());
            leftDrawable.draw(canvas);
            x = getDrawableWidth();
        }
        // Gets whatever room is left after the drawable; text wider than that is cut at the end
        // with an ellipsis.
        CharSequence shown = TextUtils.ellipsize(text, textPaint, getWidth() - x, TextUtils.TruncateAt.END);
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        // Centres the text box vertically: with height 40, ascent -30 and descent 8, the baseline
        // is (40 - 8 + 30) / 2 = 31, which puts the glyphs from 1 to 39.
        canvas.drawText(shown, 0, shown.length(), x, (getHeight() - metrics.descent - metrics.ascent) / 2f, textPaint);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets invalidations from leftDrawable, which reach this view through the callback set
        // above, cause a redraw.
        return who == leftDrawable || super.verifyDrawable(who);
    }
}
