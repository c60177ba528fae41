/*
 * Builds a vertical card made of a header row and a bordered strip. The header holds a title that
 * stretches and an action label pinned to the right. The strip holds a horizontal row of 72dp
 * photo thumbnails followed by an add-photo button. setPhotos rebuilds the thumbnails from local
 * file paths, and setOnAddPhotoClickListener wires the button. Because thumbnails and button share
 * one horizontal container, the button moves right as photos are added.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.images.ui.CloudImageView;
import com.welritor.rhealth.doctor.R;

import java.io.File;
import java.util.List;

import static com.welritor.android.ui.Components.LayoutHelper.MATCH_PARENT;
import static com.welritor.android.ui.Components.LayoutHelper.WRAP_CONTENT;

public class PrescriptionCell extends LinearLayout{
    private TextView titleView;
    private LinearLayout photoLayout;
    private ImageView addPhotoView;
    private TextView actionView;

    public PrescriptionCell(Context context) {
        this(context, null);
    }

    public PrescriptionCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrescriptionCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(HORIZONTAL);
        addView(linearLayout, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setText("处方...");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTextColor(0xFF212121);
        // The weight of 1.0 lets the title take whatever width the action label leaves, so the
        // label always sits at the right end of the row.
        linearLayout.addView(titleView, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT,
                1.0f, Gravity.START | Gravity.CENTER_VERTICAL, 16, 8, 16, 8));

        actionView = new TextView(context);
        actionView.setText("查...例");
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        actionView.setTextColor(getResources().getColor(R.color.text_primary));
        linearLayout.addView(actionView, LayoutHelper.createLinear(WRAP_CONTENT,
                WRAP_CONTENT, 16, 8, 16, 8));

        // The photo strip is wrapped in a FrameLayoutWithDivider with its top and bottom divider
        // flags set; the bottom one is passed the colour 0xffcccccc.
        FrameLayoutWithDivider divider = new FrameLayoutWithDivider(context);
        divider.setNeedDivider_top(true);
        divider.setNeedDivider_bottom(true,0xffcccccc);
        addView(divider, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT));

        // photoLayout is added before addPhotoView, so the add button always follows the last
        // thumbnail.
        LinearLayout containerLayout = new LinearLayout(context);
        containerLayout.setOrientation(HORIZONTAL);
        divider.addView(containerLayout, LayoutHelper.createFrame(MATCH_PARENT, WRAP_CONTENT));

        photoLayout = new LinearLayout(context);
        photoLayout.setOrientation(HORIZONTAL);
        containerLayout.addView(photoLayout, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT));

        addPhotoView = new ImageView(context);
        addPhotoView.setImageResource(R.drawable.ic_add_box_white_72dp);
        // A grey filter tints the white add icon. The list_selector background gives press
        // feedback on the clickable button.
        addPhotoView.setColorFilter(0xFFD9D9D9);
        addPhotoView.setBackgroundResource(R.drawable.list_selector);
        containerLayout.addView(addPhotoView, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT,
                8, 16, 16, 16));
    }

    public void setPhotos(List<String> photos) {
        // Clearing first makes each call replace the previous thumbnails rather than append. An
        // empty list leaves only the add button.
        photoLayout.removeAllViews();

        CloudImageView imageView;
        for (String path : photos) {
            imageView = new CloudImageView(getContext());
            imageView.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            // Each entry is wrapped in a File, so the list must hold local file-system paths, not
            // URLs.
            imageView.setImagePath(new File(path));
            // Each thumbnail is 72dp wide with a 16dp left margin, so it takes 88dp. For example,
            // three photos use 264dp before the add button's own 8dp margin.
            photoLayout.addView(imageView, LayoutHelper.createLinear(72, 72,
                    16, 16, 0, 16));
        }
    }

    public void setOnAddPhotoClickListener(View.OnClickListener listener) {
        // The listener goes only on the add button; thumbnails get no click handling here.
        addPhotoView.setOnClickListener(listener);
    }
}
