/*
 * A vertically stacked placeholder made of an icon, a centred message and a button, each filled
 * through its own setter. Button taps are forwarded to the OnActionClickListener held in a field.
 * The field is read at click time, so the listener can be set or replaced after construction, and
 * a null listener simply ignores taps. Nothing in the class hides the button, and setActionBtn is
 * the only way to give it text.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

import rx.functions.Action1;

public class EmptyCell extends LinearLayout {
    private ImageView icon;
    private TextView infoView;
    private TextView actionBtn;

    private OnActionClickListener onActionClickListener;

    public EmptyCell(Context context) {
        this(context, null);
    }

    public EmptyCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Vertical orientation stacks icon, message and button from top to bottom, and
        // Gravity.CENTER on each child centres it horizontally.
        setOrientation(VERTICAL);
        icon = new ImageView(context);
        addView(icon, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 0, 16, 0, 8));

        infoView = new TextView(context);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The alpha 0x6a is 106 of 255, about 42% opacity over black, which gives a translucent
        // grey message.
        infoView.setTextColor(0x6a000000);
        infoView.setGravity(Gravity.CENTER);
        addView(infoView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));

        actionBtn = new TextView(context);
        actionBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        actionBtn.setTextColor(Color.WHITE);
        actionBtn.setBackgroundResource(R.drawable.btn_primary);
        actionBtn.setMaxLines(1);
        actionBtn.setSingleLine();
        // The padding is converted through AndroidUtilities.dp and puts 12 on the left and right
        // and 6 on the top and bottom around the button text.
        actionBtn.setPadding(AndroidUtilities.dp(12),AndroidUtilities.dp(6),AndroidUtilities.dp(12),AndroidUtilities.dp(6));
        addView(actionBtn, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER,0,8,0,16));

        // Clicks are delivered through RxViewAction.clickNoDouble and reach the listener only if
        // one is set at that moment.
        RxViewAction.clickNoDouble(actionBtn)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (onActionClickListener != null) {
                            onActionClickListener.onActionClick();
                        }
                    }
                });
    }

    /**
     * Takes a drawable resource id, and the icon stays empty until this is called.
     */
    public void setIcon(int iconRes) {
        icon.setImageResource(iconRes);
    }

    public void setInfoView(CharSequence info) {
        infoView.setText(info);
    }

    public void setActionBtn(CharSequence text) {
        actionBtn.setText(text);
    }

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }

    public interface OnActionClickListener {
        void onActionClick();
    }
}
