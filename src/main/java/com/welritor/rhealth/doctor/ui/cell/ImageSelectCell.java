/*
 * Shows a 72dp rounded thumbnail with a small close-icon view overlaid at its top end corner, and
 * remembers the image source as a url string. Both views report taps through one OnClickDelegate.
 * Each passes the url held at the moment of the tap, so the delegate knows which image was acted
 * on.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.images.ui.CloudImageView;
import com.welritor.rhealth.doctor.R;

import java.io.File;

import rx.functions.Action1;

public class ImageSelectCell extends FrameLayout {

    private CloudImageView imageView;
    private CloudImageView checkView;

    private OnClickDelegate onClickDelegate = null;

    /**
     * Set by the String and File overloads of setImagePath; null until one of them runs.
     */
    private String url;

    public ImageSelectCell(Context context) {
        this(context, null);
    }

    public ImageSelectCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageSelectCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        imageView = new CloudImageView(context);
        imageView.setRound(AndroidUtilities.dp(2));
        // The 8dp margins on the thumbnail leave room for the 20dp check view, placed 10dp in from
        // the top end, to overlap its corner.
        addView(imageView, LayoutHelper.createFrame(72, 72,Gravity.CENTER,8,8,8,8));

        checkView = new CloudImageView(context);
        checkView.setBackgroundResource(R.drawable.close_shape);
        checkView.setImagePath(R.drawable.ic_close_white);
        // Added after the thumbnail, so it is drawn on top and receives taps first where the two
        // overlap.
        addView(checkView, LayoutHelper.createFrame(20, 20,Gravity.END|Gravity.TOP,0,10,10,0));

        RxViewAction.clickNoDouble(checkView).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (onClickDelegate != null) {
                    onClickDelegate.onCheckViewClick(url);
                }
            }
        });
        RxViewAction.clickNoDouble(imageView).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (onClickDelegate != null) {
                    onClickDelegate.onImageClick(url);
                }
            }
        });
    }

    public void setOnClickDelegate(OnClickDelegate onClickDelegate) {
        this.onClickDelegate = onClickDelegate;
    }

    public void setImagePath(String url) {
        this.url = url;
        imageView.setImagePath(url);
    }

    /**
     * Shows a resource image but leaves url as it was, so getUrl still returns the last String or
     * File source.
     */
    public void setImagePath(int resId) {
        imageView.setImagePath(resId);
    }

    public void setImagePath(File file) {
        // A null file throws NullPointerException here, before the shown image changes.
        this.url = file.getPath();
        imageView.setImagePath(file);
    }

    public String getUrl() {
        return url;
    }

    public interface OnClickDelegate {
        void onCheckViewClick(String url);

        void onImageClick(String url);
    }
}
