/*
 * Builds a 160-high header block: a round avatar centered near the top and, along the bottom, two
 * equally weighted number-and-label blocks. init creates the views and routes clicks on the avatar
 * and on each block to the matching method of OnViewClickListener. Callers set the listener, then
 * fill the avatar with setValue(int) or setIcon and the two counts with setValue(CharSequence,
 * CharSequence); until then both counts keep the text given in init.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.images.ui.CloudImageView;
import com.welritor.rhealth.doctor.R;

import rx.functions.Action1;

public class IconActionNewCell extends FrameLayout {


    private CloudImageView iconView;

    private TextNumberView oneTextView, twoTextView;

    private FrameLayout content;
    private LinearLayout linearLayout;

    /**
     * Records the canvas width from the latest onDraw call.
     */
    private int width;

    public void setListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Public as well as settable through setListener; both reach the same reference.
     */
    public OnViewClickListener listener;

    /**
     * One callback per tappable area: the avatar, the first count block and the second count
     * block.
     */
    public interface OnViewClickListener {

        void onIconViewClick();

        void onPrescriptionViewClick();

        void onPatientsViewClick();

    }

    public IconActionNewCell(@NonNull Context context) {
        super(context);
        init(context);
    }

    public IconActionNewCell(@NonNull Context context,
                             @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IconActionNewCell(@NonNull Context context,
                             @Nullable AttributeSet attrs,
                             @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = canvas.getWidth();
    }

    private void init(Context context) {
        content = new FrameLayout(context);
        content.setBackgroundResource(R.drawable.home_background);
        addView(content, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 160));

        iconView = CloudImageView.create(context, getResources().getDrawable(R.drawable.avatar_default));
        iconView.setRound(AndroidUtilities.dp(64));
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        content.addView(iconView, LayoutHelper.createFrame(70, 70, Gravity.CENTER_HORIZONTAL, 0, 16, 0, 0));


        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        oneTextView = new TextNumberView(context);
        oneTextView.setTextNumber("..", "已开药方");
        // Weight 1 on both blocks splits the row width evenly between them.
        linearLayout.addView(oneTextView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));

        twoTextView = new TextNumberView(context);
        twoTextView.setTextNumber("..", "患者");
        linearLayout.addView(twoTextView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));

        // Anchored to the bottom of the 160 block with a 13 bottom margin, below the avatar.
        content.addView(linearLayout, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, 0f, 0f, 0f, 13f));

        // Each handler calls listener at click time, so setListener must run before the cell can
        // be tapped.
        RxViewAction.clickNoDouble(iconView).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                listener.onIconViewClick();
            }
        });
        RxViewAction.clickNoDouble(oneTextView).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                listener.onPrescriptionViewClick();
            }
        });
        RxViewAction.clickNoDouble(twoTextView).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                listener.onPatientsViewClick();
            }
        });

    }

    public void setValue(int iconId) {
        iconView.setImagePath(iconId);
    }

    /**
     * Updates only the number part of each block; the labels set in init stay.
     */
    public void setValue(CharSequence oneNum, CharSequence twoNum) {
        oneTextView.setNum(oneNum);
        twoTextView.setNum(twoNum);
    }

    public void setIcon(String iconURL) {
        iconView.setImagePath(iconURL);
    }

}
