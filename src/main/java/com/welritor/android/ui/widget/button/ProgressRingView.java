/*
 * Draws one arc in a stroked ring whose width is a ratio of half the view's smaller side. In
 * determinate mode the arc sweeps progress/maxProgress of a full turn from the top, and
 * setProgress reports completion once progress reaches the maximum. In indeterminate mode a
 * quarter arc turns as a ValueAnimator moves its start angle. The animator is cancelled on detach
 * and started again on attach, either afresh when autostartanim is set or by restarting the one
 * kept from before.
 */
package com.welritor.android.ui.widget.button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The progress ring of a progress button: an arc of progress/max, or a turning arc while
 * indeterminate. Reaching max reports completion to the listener.
 */
public class ProgressRingView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private CircleImageView.OnFabViewListener fabViewListener;
    private ValueAnimator animator;
    private float maxProgress = 100;
    private float progress;
    private float ringWidthRatio;
    private boolean indeterminate;
    private boolean autostartanim;
    private int animDuration = 4000;
    /**
     * -90 degrees is the top of the circle, since Canvas angles start at three o'clock and grow
     * clockwise.
     */
    private float startAngle = -90;

    public ProgressRingView(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
        // Fires on every call at or above the maximum, so repeated calls report completion
        // repeatedly; nothing fires in indeterminate mode or when the maximum is zero or less.
        if (!indeterminate && maxProgress > 0 && progress >= maxProgress && fabViewListener != null) {
            fabViewListener.onProgressCompleted();
        }
    }

    public void setProgressColor(int color) {
        ringPaint.setColor(color);
        invalidate();
    }

    public void setAutostartanim(boolean autostartanim) {
        this.autostartanim = autostartanim;
    }

    /**
     * Takes effect at the next startAnimation; an animator that is already running keeps its old
     * duration.
     */
    public void setAnimDuration(int duration) {
        animDuration = duration;
    }

    public void setRingWidthRatio(float ratio) {
        ringWidthRatio = ratio;
        invalidate();
    }

    /**
     * Switching modes only changes what onDraw sweeps; startAnimation must be called to start the
     * turning, or to stop it when switching to determinate.
     */
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    public void setFabViewListener(CircleImageView.OnFabViewListener listener) {
        fabViewListener = listener;
    }

    /**
     * Turns the arc while indeterminate; a determinate ring simply follows setProgress.
     */
    public void startAnimation() {
        // Cancelling first keeps two animators from ever running at once; a determinate ring ends
        // up with none.
        stopAnimation(false);
        if (!indeterminate) {
            return;
        }
        // One full linear turn per animDuration, repeated endlessly; the default 4000 ms gives 90
        // degrees a second.
        animator = ValueAnimator.ofFloat(-90, 270);
        animator.setDuration(animDuration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnimation(boolean reset) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (reset) {
            startAngle = -90;
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autostartanim) {
            startAnimation();
        } else if (animator != null) {
            // The kept animator was cancelled on detach, so it starts again from -90.
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // The reference is kept so that onAttachedToWindow can restart the animator.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is centred on the arc's path, so the bounds are inset by half a stroke on
        // each side. For example, a 100x100 view with ratio 0.2 gets a stroke of 10 and bounds
        // from 5 to 95, so the ring spans from 40 to 50 px from the centre.
        float stroke = size / 2 * ringWidthRatio;
        ringPaint.setStrokeWidth(stroke);
        float left = (getWidth() - size + stroke) / 2;
        float top = (getHeight() - size + stroke) / 2;
        bounds.set(left, top, left + size - stroke, top + size - stroke);
        // For example, progress 30 of 100 gives 108 degrees. Progress above the maximum is clamped
        // to a full circle, and a maximum of zero or less gives a sweep of 0.
        float sweep = indeterminate ? 90 : (maxProgress > 0 ? 360 * Math.min(progress, maxProgress) / maxProgress : 0);
        canvas.drawArc(bounds, startAngle, sweep, false, ringPaint);
    }
}
