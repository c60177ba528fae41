/*
 * Styles a TextView as a compact, centred, single-line tappable button with a selector background
 * and a fixed 40dp height; containers create it and can switch it to muted text with
 * setNormalText.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.rhealth.library.R;

public class ActionBtn extends TextView {
    public ActionBtn(Context context) {
        super(context);
        init(context);
    }

    public ActionBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActionBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setClickable(true);
        setBackgroundResource(R.drawable.list_selector);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 40dp whatever the parent asks, while the width spec passes
        // through unchanged, so neither wrap_content nor a taller parent changes the button's
        // height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(40), MeasureSpec.EXACTLY));
    }

    public void setNormalText() {
        setTextColor(0x80000000);
    }
}
