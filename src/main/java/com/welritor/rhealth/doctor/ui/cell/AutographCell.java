/*
 * Shows an image beside text: a fixed 72dp square image from CloudImageView on the left and up to
 * three lines of text on the right. setImageUri and setInfo update the two parts independently.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.images.ui.CloudImageView;
import com.welritor.rhealth.doctor.R;

public class AutographCell extends LinearLayout {


    private CloudImageView cloudImageView;
    private TextView textView;

    public AutographCell(Context context) {
        this(context, null);
    }

    public AutographCell(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutographCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);

        cloudImageView = new CloudImageView(context);
        // FIT_XY stretches the image to the square, so images that are not square are distorted.
        cloudImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The light grey background shows in the square while no image is drawn.
        cloudImageView.setBackgroundColor(0xfff0f0f0);
        addView(cloudImageView, LayoutHelper.createLinear(72, 72, 16, 8, 16, 8));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(getResources().getColor(R.color.md_blue_200));
        textView.setMaxLines(3);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.START);
        // Zero start margin because the image already carries a 16dp end margin.
        addView(textView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 0, 8, 16, 8));

    }

    public void setImageUri(Uri uri) {
        // Passes the uri straight to CloudImageView.setImagePath.
        cloudImageView.setImagePath(uri);
    }

    public void setInfo(CharSequence info) {
        textView.setText(info);
    }
}
