/*
 * Shows one remotely loaded image inside a bordered frame, with a spinner overlaid on it and a
 * fixed caption below, stacked vertically. The spinner starts visible and no code in this class
 * hides it when the image arrives, so callers pair setUrl with setIfProgress(false) themselves.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.images.ui.CloudImageView;
import com.welritor.rhealth.doctor.R;

public class CodeCell extends LinearLayout {

    private CloudImageView codeView;
    private TextView infoView;
    private ProgressBar progressBar;

    public CodeCell(Context context) {
        this(context, null);
    }

    public CodeCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        FrameLayout layout = new FrameLayout(context);
        codeView = new CloudImageView(context);
        layout.setBackgroundResource(R.drawable.code_shape_blue);
        codeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image and the spinner share one FrameLayout, so the spinner added after it draws on
        // top, centred over the 165 by 165 image.
        layout.addView(codeView, LayoutHelper.createFrame(165, 165f, Gravity.CENTER,8,8,8,8));
        addView(layout, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,LayoutHelper.WRAP_CONTENT,Gravity.CENTER,16,16,16,16));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);
        progressBar.setVisibility(View.VISIBLE);
        layout.addView(progressBar, LayoutHelper.createFrame(40,40,Gravity.CENTER));
        infoView = new TextView(context);
        infoView.setText("微信扫一扫二维码图片  关注我");
        infoView.setTextColor(0xff212121);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is 18 dip rather than 18 pixels.
        infoView.setTextSize(1, 18);
        infoView.setGravity(Gravity.CENTER);
        addView(infoView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,LayoutHelper.WRAP_CONTENT,16,0,16,0));
    }

    public void setUrl(String url) {
        codeView.setImagePath(url);
    }

    /**
     * INVISIBLE rather than GONE keeps the spinner's slot, so hiding it does not change the
     * frame's measured size.
     */
    public void setIfProgress(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
