/*
 * A banner that shows an error icon beside one line of message on a light red background. initView
 * nests a horizontal LinearLayout inside the frame so that the icon and text sit side by side and
 * are both vertically centred. The message starts as a built-in default that setValue replaces,
 * while the icon never changes after construction.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.images.ui.CloudImageView;
import com.welritor.rhealth.doctor.R;

public class ErrorInfoCell extends FrameLayout {

    private CloudImageView errorIcon;
    private TextView errorView;

    public ErrorInfoCell(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ErrorInfoCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ErrorInfoCell(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(0xfffdeded);

        LinearLayout errorLayout = new LinearLayout(context);
        errorLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A minimum rather than a fixed height, so a long message that wraps can make the banner
        // taller than dp(36).
        errorLayout.setMinimumHeight(AndroidUtilities.dp(36));
        addView(errorLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        errorIcon = CloudImageView.create(context);
        // Loaded from a drawable resource id through the same CloudImageView type that takes path
        // strings elsewhere.
        errorIcon.setImagePath(R.drawable.ic_msg_error_state_24dp);
        errorLayout.addView(errorIcon, LayoutHelper.createLinear(24, 24, Gravity.CENTER_VERTICAL, 20, 0, 16, 0));

        errorView = new TextView(context);
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        errorView.setTextColor(0xff999999);
        errorView.setGravity(Gravity.CENTER);
        errorView.setText("网络连接不可用");
        // Wrap-content width with no line limit, so a long message wraps onto further lines
        // instead of being cut.
        errorLayout.addView(errorView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    /**
     * Replaces only the message text, and the background and icon stay as initView built them.
     */
    public void setValue(CharSequence text) {
        errorView.setText(text);
    }
}
