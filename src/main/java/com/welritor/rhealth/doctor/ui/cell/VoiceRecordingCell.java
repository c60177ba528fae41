/*
 * Builds a 144dp square panel with an image slot near the top and a white-text button near the
 * bottom, and reports taps on that button to a Delegate. All three constructors call init, which
 * creates both children and wires the click subscription once per instance. The image background
 * comes from the RES table, either in init when the table has entries or later through
 * setVoiceRes. The click handler reads delegate only when a tap arrives, so setDelegate may be
 * called at any time.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

import rx.functions.Action1;

public class VoiceRecordingCell extends FrameLayout {
    /**
     * Background resource ids chosen by index; init applies entry 0 only when the array has
     * entries.
     */
    private static final int[] RES = new int[]{};
    private ImageView imageView;
    private TextView doneView;

    public interface Delegate {
        void onDone();
    }

    private Delegate delegate;

    public VoiceRecordingCell(@NonNull Context context) {
        super(context);
        init(context);
    }

    public VoiceRecordingCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceRecordingCell(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        if (RES.length > 0) {
            imageView.setBackgroundResource(RES[0]);
        }
        addView(imageView, LayoutHelper.createFrame(40, 60, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 8, 32, 8, 8));

        doneView = new TextView(context);
        doneView.setTextColor(Color.WHITE);
        doneView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        doneView.setSingleLine(true);
        doneView.setEllipsize(TextUtils.TruncateAt.END);
        doneView.setGravity(Gravity.CENTER);
        doneView.setText("说完了");
        doneView.setBackgroundResource(R.drawable.btn_radius);
        doneView.setPadding(AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20), 0);
        addView(doneView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 8, 0, 8, 8));

        // The handler checks delegate on each tap, so a tap before setDelegate, or after it was
        // set to null, is dropped instead of calling through.
        RxViewAction.clickNoDouble(doneView).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (delegate != null) {
                    delegate.onDone();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs ignore the parent's constraints and ask for exactly 144dp each way, so the
        // cell measures itself square whatever layout params it was added with.
        int widthSize = MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(144), MeasureSpec.EXACTLY);
        int heightSize = MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(144), MeasureSpec.EXACTLY);
        super.onMeasure(widthSize, heightSize);
    }

    public void setVoiceRes(int index) {
        if (index < 0) {
            index = 0;
        }
        // Clamps index into RES: -2 becomes 0 and, with three entries, 7 becomes 2.
        if (index >= RES.length) {
            index = RES.length - 1;
        }
        imageView.setBackgroundResource(RES[index]);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }
}
