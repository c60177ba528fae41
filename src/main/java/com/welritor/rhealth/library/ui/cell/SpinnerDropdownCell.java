/*
 * Shows a 48dp-high row holding one ellipsized line of left-aligned text with 16dp side margins
 * and no icon, the list counterpart of SpinnerCell. setValue replaces the text, and all three
 * constructors build the same child through init.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * 下拉列表单元格
 * * example<br>
 * <code>
 * <com.welritor.rhealth.library.ui.cell.SpinnerDropdownCell/>
 * </code>
 */
public class SpinnerDropdownCell extends FrameLayout {

    private TextView textView;

    public SpinnerDropdownCell(Context context) {
        super(context);
        init(context);
    }

    public SpinnerDropdownCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpinnerDropdownCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        textView = new TextView(context);
        textView.setTextColor(0xFF212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setLines(1);
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // The text fills the row minus 16dp on each side, so a long value ends with an ellipsis
        // inside the margins.
        addView(textView, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL, 16, 0, 16, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always exactly 48dp, the same as SpinnerCell, whatever the parent asks;
        // the width follows the parent's spec.
        int measuredHeight = MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, measuredHeight);
    }

    public void setValue(CharSequence value) {
        textView.setText(value);
    }

}
