/*
 * Renders a 64dp device row: a round icon on the left, a title and subtitle stacked beside it, a
 * display-only switch, and an overflow button at the far right. Callers push state in: setValue
 * fills the icon and text, setSwitch sets the switch and also ends the connecting animation, and
 * setConnectingAnimation shows or hides animated dots before the subtitle. Taps on the overflow
 * button go to the handler given to setMoreDelegate.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.log.FileLog;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.SimpleTextView;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.Switch;
import com.welritor.images.ui.CloudImageView;
import com.welritor.rhealth.library.R;
import com.welritor.rhealth.library.ui.components.TypingDotsDrawable;

import rx.functions.Action1;

public class BTDeviceSwitchCell extends FrameLayout {

    private CloudImageView iconView;
    private SimpleTextView titleTextView;
    private SimpleTextView subTitleTextView;
    private Switch checkBox;
    private ImageView moreBtn;

    /**
     * One drawable per cell, created in initView and reused each time the connecting animation is
     * started or stopped.
     */
    private TypingDotsDrawable connectingDotsDrawable;

    public BTDeviceSwitchCell(Context context) {
        super(context);
        initView(context);
    }

    public BTDeviceSwitchCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BTDeviceSwitchCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        connectingDotsDrawable = new TypingDotsDrawable(0x8A000000);
        setBackgroundResource(R.drawable.corner_background);
        iconView = new CloudImageView(context);
        iconView.setRound(AndroidUtilities.dp(56));
        addView(iconView, LayoutHelper.createFrame(48, 48, Gravity.LEFT | Gravity.CENTER_VERTICAL, 16, 0, 0, 0));

        titleTextView = new SimpleTextView(context);
        titleTextView.setTextColor(0xff212121);
        titleTextView.setTextSize(14);
        // The 80dp left margin clears the 16dp inset, the 48dp icon and a 16dp gap; the 120dp
        // right margin keeps the text away from the switch and the overflow button.
        addView(titleTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, 80, 12, 120, 0));

        subTitleTextView = new SimpleTextView(context);
        subTitleTextView.setTextColor(0x8A000000);
        subTitleTextView.setTextSize(14);
        addView(subTitleTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT, 80, 0, 120, 12));

        checkBox = new Switch(context);
        checkBox.setDuplicateParentStateEnabled(false);
        checkBox.setFocusable(false);
        checkBox.setFocusableInTouchMode(false);
        // The switch takes no focus and handles no clicks, so touches reach the cell or its
        // overflow button, and its checked state changes only through setSwitch.
        checkBox.setClickable(false);
        addView(checkBox, LayoutHelper.createFrame(72, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 56, 0));
        checkBox.setChecked(false);

        moreBtn = new ImageView(context);
        moreBtn.setScaleType(ImageView.ScaleType.CENTER);
        moreBtn.setImageResource(R.drawable.ic_more_vert_black_24dp);
        moreBtn.setBackgroundResource(R.drawable.list_selector);
        // Added last, so it draws above the earlier children; it fills the full cell height in a
        // 56dp strip at the right edge, which matches the switch's 56dp right margin.
        addView(moreBtn, LayoutHelper.createFrame(56, LayoutHelper.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    public void setValue(Drawable drawable, CharSequence text, CharSequence subTitle) {
        iconView.setPlaceholderImage(drawable);
        iconView.setImagePath("");
        titleTextView.setText(text);
        subTitleTextView.setText(subTitle);
    }

    public void setSwitch(boolean checked) {
        checkBox.setChecked(checked);
        // Setting a definite on or off state also removes the connecting dots, so callers need not
        // stop them separately.
        setConnectingAnimation(false);
    }

    public void setConnectingAnimation(boolean animation) {
        if (animation) {
            // Errors while attaching or starting the dots are logged, not thrown, so the row stays
            // usable without the animation.
            try {
                subTitleTextView.setLeftDrawable(connectingDotsDrawable);
                connectingDotsDrawable.start();
            } catch (Exception e) {
                FileLog.e(e);
            }
        } else {
            subTitleTextView.setLeftDrawable(null);
            connectingDotsDrawable.stop();
        }
    }

    public void setMoreDelegate(Action1<Object> moreDelegate) {
        RxViewAction.clickNoDouble(moreBtn).subscribe(moreDelegate);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(64), MeasureSpec.EXACTLY));
    }
}
