/*
 * Glide target that passes load events to an ImageReceiver instead of drawing into its view.
 * Starting a load sets the loading flag and the default image, clearing unsets the flag and sets
 * the default image, success sets the network image, and failure unsets the flag and sets the
 * error image. The receiver's view still goes to the base class, which measures it when no fixed
 * size was supplied.
 */
package com.welritor.android.io.image;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;

public class ImageReceiveTarget extends ImageViewTarget<GlideDrawable> {

    private ImageReceiver currImageReceiver;
    private int imageWidth;
    private int imageHeight;

    public ImageReceiveTarget(ImageReceiver imageReceiver, int imageWidth, int imageHeight) {
        super(imageReceiver == null ? null : imageReceiver.getReceiveView());
        this.currImageReceiver = imageReceiver;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void setResource(GlideDrawable drawable) {
        if (currImageReceiver != null) {
            currImageReceiver.setNetworkImage(drawable);
        }
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        if (currImageReceiver != null) {
            currImageReceiver.setNetworkImageLoading(true);
            currImageReceiver.setDefaultImage(drawable);
        }
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        if (currImageReceiver != null) {
            currImageReceiver.setNetworkImageLoading(false);
            currImageReceiver.setDefaultImage(drawable);
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        if (currImageReceiver != null) {
            currImageReceiver.setNetworkImageLoading(false);
            currImageReceiver.setNetworkErrorImage(errorDrawable);
        }
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // For example 200 by 100 is reported at once; a zero or negative in either value falls
        // back to measuring the view.
        if (imageWidth > 0 && imageHeight > 0) {
            cb.onSizeReady(imageWidth, imageHeight);
            return;
        }
        super.getSize(cb);
    }

}
