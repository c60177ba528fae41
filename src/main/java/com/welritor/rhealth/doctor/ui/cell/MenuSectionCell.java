/*
 * Shows a single-line grey section header on a light grey band, with a small drop-down arrow drawn
 * to the right of the text; setText is the only way to change it after construction.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

public class MenuSectionCell extends LinearLayout {

    private TextView textView;

    public MenuSectionCell(Context context) {
        this(context, null);
    }

    public MenuSectionCell(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuSectionCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(0xFF757575);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp);
        // setCompoundDrawables draws the drawable at its existing bounds, so it must be sized
        // first, here to 18dp square.
        drawable.setBounds(0, 0, AndroidUtilities.dp(18), AndroidUtilities.dp(18));
        // Multiplies each channel by 1 and adds 0x75, so a pixel whose channels are 0 becomes
        // 0xFF757575, the same grey as the text.
        drawable.setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0xFF757575));
        textView.setCompoundDrawables(null, null, drawable, null);
        // Margins of 8dp left and right and 4dp top and bottom set the band's height around the
        // text.
        addView(textView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 4, 8, 4));

        setBackgroundColor(0xFFF0F0F0);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
