/*
 * Draws a round check as a stroked ring, with the check drawable scaled from the centre by
 * progress. progress runs from 0 (unchecked) to 1 (checked). setChecked either sets it at once or
 * animates it over 200ms.
 */
package com.welritor.android.ui.Components;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.welritor.android.AndroidUtilities;

/**
 * A round check: a grey ring while unchecked; checked, the check drawable grows inside it.
 */
public class CheckBox extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable checkDrawable;
    /**
     * Zero hides the check drawable entirely; 1 makes it fill the full square of the ring.
     */
    private float progress;

    public CheckBox(Context context, int resId) {
        super(context);
        checkDrawable = context.getResources().getDrawable(resId);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(AndroidUtilities.dp(1.5f));
        ringPaint.setColor(0xffbdbdbd);
    }

    /**
     * Called by ObjectAnimator through the property name "progress", so this setter's name must
     * stay as it is.
     */
    public void setProgress(float value) {
        progress = value;
        invalidate();
    }

    public void setChecked(boolean checked, boolean animated) {
        if (animated) {
            ObjectAnimator.ofFloat(this, "progress", checked ? 1 : 0).setDuration(200).start();
        } else {
            setProgress(checked ? 1 : 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // The radius is reduced by the stroke width so the 1.5dp ring stays inside the view
        // bounds.
        canvas.drawCircle(cx, cy, size / 2f - ringPaint.getStrokeWidth(), ringPaint);
        if (progress > 0) {
            // size / 2 is integer division before scaling. For example, size 25 at progress 0.5
            // gives a half-width of 12 * 0.5 = 6, so the drawable spans 12px.
            int half = (int) (size / 2 * progress);
            checkDrawable.setBounds(cx - half, cy - half, cx + half, cy + half);
            checkDrawable.draw(canvas);
        }
    }
}
