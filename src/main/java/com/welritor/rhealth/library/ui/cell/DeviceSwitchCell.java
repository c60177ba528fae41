/*
 * A 96 dp tall card row: an icon on the left, a title above a subtitle, then a switch and a more
 * button on the right. Each constructor runs initView once to build the children. The switch only
 * displays state: it ignores touches and changes only through setSwitch. setSwitch also ends the
 * connecting animation, which setConnectingAnimation shows as animated dots before the subtitle.
 * setMoreDelegate routes clicks on the more button to an action the caller supplies.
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

public class DeviceSwitchCell extends FrameLayout {

    private CloudImageView iconView;
    private SimpleTextView titleTextView;
    private SimpleTextView subTitleTextView;
    private Switch checkBox;
    private ImageView moreBtn;

    /**
     * Created once per cell and reused each time the connecting state is shown, so start and stop
     * always act on the same drawable.
     */
    private TypingDotsDrawable connectingDotsDrawable;

    public DeviceSwitchCell(Context context) {
        super(context);
        initView(context);
    }

    public DeviceSwitchCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DeviceSwitchCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        connectingDotsDrawable = new TypingDotsDrawable(0x8a000000);

        setBackgroundResource(R.drawable.corner_background);

        iconView = new CloudImageView(context);
        addView(iconView, LayoutHelper.createFrame(100, 80, Gravity.CENTER_VERTICAL | Gravity.LEFT, 16, 0, 0, 0));

        titleTextView = new SimpleTextView(context);
        titleTextView.setTextColor(0xff212121);
        titleTextView.setTextSize(16);
        // The right margin of 16 + 56 + 8 + 40 = 120 dp keeps the title out of the right end of
        // the row, where the switch and the more button sit. The subtitle uses the same margin.
        addView(titleTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, 132, 24, 16 + 56 + 8 + 40, 0));

        subTitleTextView = new SimpleTextView(context);
        subTitleTextView.setTextColor(0x8a000000);
        subTitleTextView.setTextSize(14);
        // Anchored to the bottom with a 24 dp margin, mirroring the title's 24 dp top margin
        // within the fixed 96 dp height.
        addView(subTitleTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT, 132, 0, 16 + 56 + 8 + 40, 24));

        checkBox = new Switch(context);
        // The switch is neither focusable nor clickable and does not copy the parent's pressed
        // state. Taps on it reach the cell instead, and its checked state changes only in code.
        checkBox.setDuplicateParentStateEnabled(false);
        checkBox.setFocusable(false);
        checkBox.setFocusableInTouchMode(false);
        checkBox.setClickable(false);
        // The 56 dp right margin puts the switch just left of the 56 dp wide more button, which is
        // anchored to the right edge.
        addView(checkBox, LayoutHelper.createFrame(72, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 56, 0));

        checkBox.setChecked(false);

        moreBtn = new ImageView(context);
        moreBtn.setScaleType(ImageView.ScaleType.CENTER);
        moreBtn.setImageResource(R.drawable.ic_more_vert_black_24dp);
        moreBtn.setBackgroundResource(R.drawable.list_selector);
        addView(moreBtn, LayoutHelper.createFrame(56, LayoutHelper.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    public void setValue(Drawable icon, CharSequence title, CharSequence subTitle) {
        // The icon is given only as the placeholder, and the image path is reset to empty.
        iconView.setPlaceholderImage(icon);
        iconView.setImagePath("");
        titleTextView.setText(title);
        subTitleTextView.setText(subTitle);
    }

    public void setSwitch(boolean check) {
        checkBox.setChecked(check);
        // Setting a final switch state also ends any running connecting animation.
        setConnectingAnimation(false);
    }

    public void setConnectingAnimation(boolean visible) {
        if (visible) {
            // Errors from attaching or starting the dots are logged rather than thrown, so a
            // failed animation does not break the row.
            try {
                subTitleTextView.setLeftDrawable(connectingDotsDrawable);
                connectingDotsDrawable.start();
            } catch (Exception e) {
                FileLog.e(e);
            }
        } else {
            // The drawable is removed and stop is called even when the animation was never
            // started.
            subTitleTextView.setLeftDrawable(null);
            connectingDotsDrawable.stop();
        }
    }

    public void setMoreDelegate(Action1 onNextAction) {
        RxViewAction.clickNoDouble(moreBtn).subscribe(onNextAction);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 96 dp regardless of the parent's height spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(96), MeasureSpec.EXACTLY));
    }
}
