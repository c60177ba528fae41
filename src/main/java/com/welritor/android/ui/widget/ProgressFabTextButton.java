/*
 * A round text button with a progress ring over it, made by stacking a CircleTextView and a
 * ProgressRingView in a FrameLayout. init creates both children. When XML attributes are given, it
 * reads color, ring color, progress, max, indeterminate, auto-start, animation duration and ring
 * width ratio, then passes them to the children. Both children report back through the
 * OnFabViewListener methods. On a visibility change the ring is shown and animated, or stopped and
 * removed. On completion the text circle shows its completed state.
 */
package com.welritor.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welritor.android.R;
import com.welritor.android.ui.widget.button.CircleImageView;
import com.welritor.android.ui.widget.button.ProgressRingView;

public class ProgressFabTextButton extends FrameLayout implements CircleImageView.OnFabViewListener {

    private CircleTextView circleText;
    private ProgressRingView progressRing;
    /**
     * Shared by both children so the circle and the ring agree on ring thickness; the XML
     * fbb_progressWidthRatio overrides it.
     */
    private float ringWidthRatio = 0.14f;
    private boolean indeterminate = false;
    private boolean autoStart = false;

    /**
     * Holds the last visibility reported through onProgressVisibilityChanged; isProgress returns
     * it.
     */
    private boolean progressVisible = false;

    public ProgressFabTextButton(Context context) {
        super(context);
        init(context, null);
    }

    public ProgressFabTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProgressFabTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * All three constructors call this. With attrs null, the defaults below are used unchanged:
     * black, progress 0, max 100, 4000 ms, not indeterminate and no auto-start.
     */
    protected void init(Context context, AttributeSet attrs) {
        circleText = new CircleTextView(context);
        // Added first, so the FrameLayout draws the ring above it. addView supplies default
        // FrameLayout params, which makes the cast below valid.
        addView(circleText);
        LayoutParams p = (LayoutParams) circleText.getLayoutParams();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        p.gravity = Gravity.CENTER;
        circleText.setLayoutParams(p);

        progressRing = new ProgressRingView(context);
        addView(progressRing);
        p = (LayoutParams) progressRing.getLayoutParams();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        p.gravity = Gravity.CENTER;
        progressRing.setLayoutParams(p);
        // Interim values; both are set again after the attributes are read.
        progressRing.setMaxProgress(100);
        progressRing.setProgress(0);

        circleText.setFabViewListener(this);
        progressRing.setFabViewListener(this);

        int _color = 0xFF000000; //BLACK
        int _ringColor = 0xFF000000; //BLACK
        float _progress = 0;
        // Max defaults to 100 with or without XML attributes.
        float _max = 100;
        int _anim = 4000;
        // The TypedArray is recycled once every attribute has been read, before the block ends.
        if (attrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                    R.styleable.CircleImageView);
            _color = styledAttributes.getColor(R.styleable.CircleImageView_android_color, 0xFF000000);
            _ringColor = styledAttributes.getColor(R.styleable.CircleImageView_fbb_progressColor, 0xFF000000);
            _progress = styledAttributes.getFloat(R.styleable.CircleImageView_android_progress, 0);
            _max = styledAttributes.getFloat(R.styleable.CircleImageView_android_max, 100);
            indeterminate = styledAttributes.getBoolean(R.styleable.CircleImageView_android_indeterminate, false);
            autoStart = styledAttributes.getBoolean(R.styleable.CircleImageView_fbb_autoStart, false);
            _anim = styledAttributes.getInteger(R.styleable.CircleImageView_android_indeterminateDuration, 4000);
            styledAttributes.getResourceId(R.styleable.CircleImageView_android_src, -1);
            ringWidthRatio = styledAttributes.getFloat(R.styleable.CircleImageView_fbb_progressWidthRatio,
                    ringWidthRatio);
            styledAttributes.recycle();
        }

        circleText.setColor(_color);
        progressRing.setProgressColor(_ringColor);
        progressRing.setProgress(_progress);
        progressRing.setMaxProgress(_max);
        progressRing.setAutostartanim(autoStart);
        progressRing.setAnimDuration(_anim);
        circleText.setRingWidthRatio(ringWidthRatio);
        progressRing.setRingWidthRatio(ringWidthRatio);
        progressRing.setIndeterminate(indeterminate);
    }

    public void setText(String text) {
        circleText.setText(text);
        invalidate();
    }

    public void setIndeterminate(boolean _indeterminate) {
        indeterminate = _indeterminate;
        progressRing.setIndeterminate(indeterminate);
    }

    /**
     * Goes to both children instead of this frame. They fill it, so a tap anywhere reaches one of
     * them, and the frame's own listener stays unset.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        progressRing.setOnClickListener(l);
        circleText.setOnClickListener(l);
    }

    /**
     * Only passes the flag on to the text circle. The ring's own visibility changes only in
     * onProgressVisibilityChanged.
     */
    public void showProgress(boolean show) {
        if (show) {
            circleText.showRing(true);
        } else {
            circleText.showRing(false);
        }
    }

    public void setProgress(float progress) {
        progressRing.setProgress(progress);
    }


    /**
     * Either child may call this. Visible means VISIBLE plus the animation started. Hidden means
     * the animation is stopped with true passed, then the view is set to GONE so the ring takes no
     * space.
     */
    @Override
    public void onProgressVisibilityChanged(boolean visible) {
        progressVisible = visible;
        if (progressVisible) {
            progressRing.setVisibility(View.VISIBLE);
            progressRing.startAnimation();
        } else {
            progressRing.stopAnimation(true);
            progressRing.setVisibility(View.GONE);
        }
    }

    public boolean isProgress() {
        return progressVisible;
    }

    /**
     * A completion report from either child makes the text circle show its completed state.
     */
    @Override
    public void onProgressCompleted() {
        circleText.showCompleted(true);
    }
}
