/*
 * Provides a single-line, centered, end-ellipsized text button for card messages, with a fixed
 * height and two visual styles. Each constructor runs init, and onMeasure replaces the parent's
 * height spec with getButtonHeight, so callers only pick a style with setPrimaryAction or
 * setNormalAction.
 */
package com.tencent.qcloud.timchat.ui.cell;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.welritor.android.AndroidUtilities;
import com.tencent.qcloud.timchat.R;

public class CardMessageButton extends AppCompatTextView {
    public CardMessageButton(Context context) {
        super(context);
        init(context);
    }

    public CardMessageButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardMessageButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        setEllipsize(TextUtils.TruncateAt.END);
        setPadding(AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8), 0);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height is forced to EXACTLY; the width still follows the parent's spec, so
        // buttons sharing a row can differ in width but always match in height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getButtonHeight(), MeasureSpec.EXACTLY));
    }

    /**
     * Protected so a subclass can change the height that onMeasure enforces without overriding
     * onMeasure itself.
     */
    protected int getButtonHeight() {
        return AndroidUtilities.dp(36);
    }

    /**
     * Each style sets the background drawable and the text color together, so calling one after
     * the other fully replaces the earlier look.
     */
    public void setPrimaryAction() {
        setBackgroundResource(R.drawable.card_message_btn_primary_border);
        setTextColor(0xFF0288D1);
    }

    public void setNormalAction() {
        setBackgroundResource(R.drawable.card_message_btn_normal_border);
        setTextColor(0xFF757575);
    }
}
