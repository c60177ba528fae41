/*
 * Wraps one ImageView and puts each drawable it is handed straight into that view.
 */
package com.welritor.android.io.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * The view a network image is loaded into (ImageManager.loadForReceiver): it shows the default
 * image while loading, then the loaded or the error image.
 */
public class ImageReceiver {

    /**
     * All three setters write to this view, so each call replaces the drawable shown before.
     */
    private final ImageView receiveView;

    public ImageReceiver(ImageView receiveView) {
        this.receiveView = receiveView;
    }

    public ImageView getReceiveView() {
        return receiveView;
    }

    /**
     * Nothing to do: the target hands over the default image together with this call.
     */
    public void setNetworkImageLoading(boolean loading) {
    }

    public void setDefaultImage(Drawable drawable) {
        receiveView.setImageDrawable(drawable);
    }

    public void setNetworkImage(Drawable drawable) {
        receiveView.setImageDrawable(drawable);
    }

    public void setNetworkErrorImage(Drawable drawable) {
        receiveView.setImageDrawable(drawable);
    }
}
