/*
 * Draws a filled circle with text centred on it; setColor, setText and setRingWidthRatio change
 * what is drawn and invalidate the view. showRing shrinks the circle to leave room for a ring and
 * reports the change to the listener, and showCompleted(true) removes the ring again.
 */
package com.welritor.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.widget.button.CircleImageView;

/**
 * A filled circle with centred text; while the ring shows, the circle shrinks inside it.
 */
public class CircleTextView extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Told through onProgressVisibilityChanged on every showRing call, even when the state has not
     * changed.
     */
    private CircleImageView.OnFabViewListener fabViewListener;
    private float ringWidthRatio;
    private boolean showRing;
    private String text = "";

    public CircleTextView(Context context) {
        super(context);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(AndroidUtilities.dp(14));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setFabViewListener(CircleImageView.OnFabViewListener listener) {
        fabViewListener = listener;
    }

    public void setRingWidthRatio(float ratio) {
        ringWidthRatio = ratio;
        invalidate();
    }

    public void setText(String text) {
        // Null becomes "", so onDraw always has a string to pass to drawText.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void showRing(boolean show) {
        showRing = show;
        invalidate();
        if (fabViewListener != null) {
            fabViewListener.onProgressVisibilityChanged(show);
        }
    }

    /**
     * A completed progress takes the ring away again.
     */
    public void showCompleted(boolean completed) {
        // false is ignored, so the ring stays as it was.
        if (completed) {
            showRing(false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (showRing) {
            // For example, a 100x80 view gives a radius of 40; with the ring shown and a ratio of
            // 0.2, the radius drops to 32. A ProgressRingView of the same size and ratio has its
            // ring's inner edge at this radius too.
            radius *= 1 - ringWidthRatio;
        }
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        // ascent is negative, so subtracting the mean of ascent and descent moves the baseline
        // down just enough to centre the glyphs vertically.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
