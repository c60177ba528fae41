/*
 * Starts Glide loads of a URL either into an ImageReceiver, through an ImageReceiveTarget, or
 * straight into an ImageView, with one overload per owner: activity, fragment or context. Each
 * overload sets a placeholder, an error drawable, a cross-fade and full disk caching, and returns
 * whether a load was started. The owner passed to Glide.with decides when the request is paused or
 * cancelled.
 */
package com.welritor.android.io.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;

public class ImageManager {

    /**
     * Returns false without loading when the receiver or its view is null; otherwise starts the
     * request and returns true at once, before the image arrives. Width and height go to the
     * target, which uses them as the request size only when both are positive.
     */
    public static boolean loadForReceiver(Activity activity, ImageReceiver currImageReceiver, String url, Drawable defImage,
                                          Drawable errorImage,
                                          int imageWidth,
                                          int imageHeight) {
        if (currImageReceiver == null) {
            return false;
        }
        if (currImageReceiver.getReceiveView() == null) {
            return false;
        }
        // Placeholder, result and error drawables are routed to the receiver by this target rather
        // than set on the view.
        ImageReceiveTarget target = new ImageReceiveTarget(currImageReceiver, imageWidth, imageHeight);
        if (target != null) {
            Glide.with(activity)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(defImage)
                    .error(errorImage)
                    .crossFade()
                    .into(target);
            return true;
        }
        return false;
    }

    /**
     * Same checks and settings as the activity overload, but the load follows the fragment's
     * lifecycle.
     */
    public static boolean loadForReceiver(Fragment fragment, ImageReceiver currImageReceiver, String url, Drawable defImage,
                                          Drawable errorImage,
                                          int imageWidth,
                                          int imageHeight) {
        if (currImageReceiver == null) {
            return false;
        }
        if (currImageReceiver.getReceiveView() == null) {
            return false;
        }
        ImageReceiveTarget target = new ImageReceiveTarget(currImageReceiver, imageWidth, imageHeight);
        if (target != null) {
            Glide.with(fragment)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(defImage)
                    .error(errorImage)
                    .crossFade()
                    .into(target);
            return true;
        }
        return false;
    }

    /**
     * Same checks and settings; with a plain context Glide ties the load to the application or to
     * an activity, depending on the kind of context given.
     */
    public static boolean loadForReceiver(Context context, ImageReceiver currImageReceiver, String url, Drawable defImage,
                                          Drawable errorImage,
                                          int imageWidth,
                                          int imageHeight) {
        if (currImageReceiver == null) {
            return false;
        }
        if (currImageReceiver.getReceiveView() == null) {
            return false;
        }
        ImageReceiveTarget target = new ImageReceiveTarget(currImageReceiver, imageWidth, imageHeight);
        if (target != null) {
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(defImage)
                    .error(errorImage)
                    .crossFade()
                    .into(target);
            return true;
        }
        return false;
    }

    /**
     * Loads straight into the view: the anonymous target sets the drawable on it, and since it
     * does not override getSize, Glide sizes the request from the view's measured size. True is
     * returned as soon as the request starts.
     */
    public static boolean loadForView(Activity activity, final ImageView imageView, final String url, Drawable defImage,
                                      Drawable errorImage) {
        ImageViewTarget target = new ImageViewTarget<Drawable>(imageView) {
            @Override
            protected void setResource(Drawable drawable) {
                imageView.setImageDrawable(drawable);
            }
        };

        if (target != null) {
            Glide.with(activity)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(defImage)
                    .error(errorImage)
                    .crossFade()
                    .into(target);
            return true;
        }
        return false;
    }

    /**
     * Fragment version of loadForView; the load stops and resumes with the fragment.
     */
    public static boolean loadForView(Fragment fragment, final ImageView imageView, final String url, Drawable defImage,
                                      Drawable errorImage) {
        ImageViewTarget target = new ImageViewTarget<Drawable>(imageView) {
            @Override
            protected void setResource(Drawable drawable) {
                imageView.setImageDrawable(drawable);
            }
        };

        if (target != null) {
            Glide.with(fragment)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(defImage)
                    .error(errorImage)
                    .crossFade()
                    .into(target);
            return true;
        }
        return false;
    }

    /**
     * Context version of loadForView, with the same target and request settings.
     */
    public static boolean loadForView(Context context, final ImageView imageView, final String url, Drawable defImage,
                                      Drawable errorImage) {
        ImageViewTarget target = new ImageViewTarget<Drawable>(imageView) {
            @Override
            protected void setResource(Drawable drawable) {
                imageView.setImageDrawable(drawable);
            }
        };

        if (target != null) {
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(defImage)
                    .error(errorImage)
                    .crossFade()
                    .into(target);
            return true;
        }
        return false;
    }

}
