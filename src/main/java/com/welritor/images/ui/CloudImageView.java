/*
 * Every load goes through Glide with the application context, using the placeholder as both the
 * loading image and the error image, with no animation. Rounding works by clipping the canvas to a
 * rounded rectangle before ImageView draws, so the clip covers whatever drawable is showing.
 * setActualImageScaleType maps drawee scale types onto ImageView ones.
 */
package com.welritor.images.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.facebook.drawee.drawable.ScalingUtils;

import java.io.File;

/**
 * Image view that loads a URL, file, Uri or resource through Glide, shows a placeholder until
 * then and when the load fails, and can round its corners. Scaled like a drawee: centre-crop
 * unless told otherwise.
 */
public class CloudImageView extends ImageView {

    /**
     * Later loads and empty paths reuse this value; changing it does not affect a request that has
     * already been built.
     */
    private Drawable placeholder;
    private int radius;
    /**
     * Allocated once and reset in onDraw, so drawing creates no new path or rect each frame.
     */
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public CloudImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public static CloudImageView create(Context context) {
        return new CloudImageView(context);
    }

    public static CloudImageView create(Context context, Drawable placeholder) {
        CloudImageView imageView = new CloudImageView(context);
        imageView.setPlaceholderImage(placeholder);
        return imageView;
    }

    /**
     * Shown at once only when nothing is displayed yet, so it never replaces an image that has
     * already loaded.
     */
    public void setPlaceholderImage(Drawable drawable) {
        placeholder = drawable;
        if (getDrawable() == null) {
            setImageDrawable(drawable);
        }
    }

    /**
     * Corner radius in pixels; 0 draws square corners.
     */
    public void setRound(int radius) {
        this.radius = radius;
        // invalidate makes onDraw apply the new clip; zero or a negative radius draws no clip.
        invalidate();
    }

    /**
     * Null and any type not listed fall back to CENTER_CROP.
     */
    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        if (scaleType == ScalingUtils.ScaleType.FIT_XY) {
            setScaleType(ScaleType.FIT_XY);
        } else if (scaleType == ScalingUtils.ScaleType.FIT_START) {
            setScaleType(ScaleType.FIT_START);
        } else if (scaleType == ScalingUtils.ScaleType.FIT_CENTER) {
            setScaleType(ScaleType.FIT_CENTER);
        } else if (scaleType == ScalingUtils.ScaleType.FIT_END) {
            setScaleType(ScaleType.FIT_END);
        } else if (scaleType == ScalingUtils.ScaleType.CENTER) {
            setScaleType(ScaleType.CENTER);
        } else if (scaleType == ScalingUtils.ScaleType.CENTER_INSIDE) {
            setScaleType(ScaleType.CENTER_INSIDE);
        } else {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    /**
     * An http(s) URL, a file path or a file/content Uri as text; empty shows the placeholder.
     */
    public void setImagePath(String path) {
        if (TextUtils.isEmpty(path)) {
            // Cancels any pending request first so it cannot later overwrite the placeholder.
            Glide.clear(this);
            setImageDrawable(placeholder);
            return;
        }
        // The application context ties the request to the app's lifetime rather than the hosting
        // activity's.
        load(Glide.with(getContext().getApplicationContext()).load(path));
    }

    public void setImagePath(File file) {
        load(Glide.with(getContext().getApplicationContext()).load(file));
    }

    public void setImagePath(Uri uri) {
        load(Glide.with(getContext().getApplicationContext()).load(uri));
    }

    public void setImagePath(int resId) {
        // Glide is cleared first so an earlier request cannot replace the resource when it
        // finishes; the placeholder is not used on this path.
        Glide.clear(this);
        setImageResource(resId);
    }

    private void load(DrawableRequestBuilder<?> request) {
        // into(this) also cancels any earlier request on this view, and dontAnimate shows the
        // result without a transition.
        request.placeholder(placeholder).error(placeholder).dontAnimate().into(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is rebuilt from the current size on every draw, so a resize needs no extra
        // handling.
        if (radius > 0) {
            clipRect.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
            // Clipping comes before super.onDraw so the image and the placeholder are both cut to
            // rounded corners; the view background is drawn before onDraw and is not clipped.
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
