/*
 * Shows a centred text with a grey chevron at the right edge, and can place an icon above the
 * text. Every constructor funnels into the three-argument one, so init runs exactly once per
 * instance.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

public class TextActionCell extends LinearLayout {

    private TextView textView;

    public TextActionCell(Context context) {
        this(context, null);
    }

    public TextActionCell(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextActionCell(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);

        textView = new TextView(context);
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Weight 1 lets the text take the width the chevron leaves, and one line with END
        // ellipsizing keeps long text from pushing the chevron out of the row.
        addView(textView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f, Gravity.CENTER_HORIZONTAL));

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_chevron_right_grey600_24dp);
        imageView.setColorFilter(0xffd9d9d9);
        // The chevron's colour comes from the colour filter, which overrides the tint the drawable
        // resource has of its own.
        addView(imageView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 0, 8, 8, 8));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * setCompoundDrawables uses the drawable's current bounds, so they are set to a dp(24) square
     * first; with empty bounds the icon would not be drawn. The icon goes in the top slot, above
     * the text. The bounds of the drawable passed in are changed in place, and a null drawable
     * throws.
     */
    public void setIcon(Drawable drawable) {
        drawable.setBounds(0, 0, AndroidUtilities.dp(24), AndroidUtilities.dp(24));
        textView.setCompoundDrawables(null, drawable, null, null);
    }
}
