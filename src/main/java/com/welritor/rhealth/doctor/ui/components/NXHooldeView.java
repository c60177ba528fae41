/*
 * Draws an 8dp dot at (x, y) and moves it along a quadratic Bezier curve in 500ms. Both
 * setStartPosition and setEndPosition must be called before startBezierAnimation; setStartPosition
 * also places the dot, so it draws at the start before the animation runs. When the animation
 * ends, the view removes itself from its parent if it still has one.
 */
package com.welritor.rhealth.doctor.ui.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.AndroidUtilities;

/**
 * The "added to cart" marker: a red dot that flies along a quadratic Bezier curve from the tapped
 * view to the cart badge, then removes itself from its parent.
 */
public class NXHooldeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Point startPosition;
    private Point endPosition;
    private float x;
    private float y;

    public NXHooldeView(Context context) {
        super(context);
        paint.setColor(0xffe84e40);
    }

    public void setStartPosition(Point startPosition) {
        this.startPosition = startPosition;
        x = startPosition.x;
        y = startPosition.y;
    }

    public void setEndPosition(Point endPosition) {
        this.endPosition = endPosition;
    }

    public void startBezierAnimation() {
        // The control point is midway horizontally and 100dp above the higher end, so the path
        // arcs upward. Example: start (100, 800) and end (60, 1200) give a control point at (80,
        // 800 - dp(100)).
        final float cx = (startPosition.x + endPosition.x) / 2f;
        final float cy = Math.min(startPosition.y, endPosition.y) - AndroidUtilities.dp(100);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                float u = 1 - t;
                // Quadratic Bezier (1-t)²·start + 2(1-t)t·control + t²·end: t=0 gives the start
                // point and t=1 the end point.
                x = u * u * startPosition.x + 2 * u * t * cx + t * t * endPosition.x;
                y = u * u * startPosition.y + 2 * u * t * cy + t * t * endPosition.y;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If the view was detached before the animation finished, there is nothing to
                // remove.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(NXHooldeView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Coordinates are in this view's own space, so the points must be given relative to this
        // view.
        canvas.drawCircle(x, y, AndroidUtilities.dp(8), paint);
    }
}
