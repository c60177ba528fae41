/*
 * Shows one line of white, centred text on a tag_shape background as a small tag, padded 4dp
 * inside and inset by margins within its frame. The cell has no text setter of its own, so callers
 * set its text and style through getTextView.
 */
package com.welritor.xsupport.ui.cell;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.R;

public class LabelCell extends FrameLayout {
    private TextView textView;

    public LabelCell(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LabelCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LabelCell(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        textView = new TextView(context);
        textView.setMaxLines(1);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.tag_shape);
        textView.setPadding(AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(4));
        // Wrap-content size with centre gravity, so the tag shrinks to fit its text and sits in
        // the middle of the cell.
        addView(textView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 4, 4, 4, 4));
    }

    /**
     * Returns the TextView that is shown, so changes made through it appear in the cell.
     */
    public TextView getTextView() {
        return textView;
    }
}
