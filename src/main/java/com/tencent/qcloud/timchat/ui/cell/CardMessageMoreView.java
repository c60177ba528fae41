/*
 * Draws a fixed-height footer row with a one-line label on the left and a chevron icon on the
 * right. init fills the label with a default text and a translucent default color. setValue later
 * replaces both, running the text through AndroidUtilities.replaceTags first. onMeasure pins the
 * height whatever the parent offers.
 */
package com.tencent.qcloud.timchat.ui.cell;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.tencent.qcloud.timchat.R;

public class CardMessageMoreView extends FrameLayout {
    private TextView textView;
    private ImageView iconView;

    public CardMessageMoreView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CardMessageMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardMessageMoreView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        textView = new TextView(context);
        {
            textView.setTextColor(0x80000000);
            textView.setMaxLines(1);
            textView.setSingleLine(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setText("查看详情");
            // The wide right-hand inset keeps the label clear of the chevron placed at the right
            // edge.
            addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                    Gravity.LEFT | Gravity.CENTER_VERTICAL, 8, 0, 64, 0));
        }

        iconView = new ImageView(context);
        {
            iconView.setScaleType(ImageView.ScaleType.CENTER);
            iconView.setImageResource(R.drawable.ic_chevron_right_grey600_18dp);
            addView(iconView, LayoutHelper.createFrame(24, 24, Gravity.RIGHT | Gravity.CENTER_VERTICAL,
                    0, 0, 8, 0));
        }
    }

    /**
     * Color and text are always applied together, so a caller can't change one alone; the text is
     * set as the builder returned by replaceTags, never raw.
     */
    public void setValue(String text, int color) {
        SpannableStringBuilder builder = AndroidUtilities.replaceTags(text);
        textView.setTextColor(color);
        textView.setText(builder);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent while the height is forced to EXACTLY dp(32), so the row keeps
        // one height in any container.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(32), MeasureSpec.EXACTLY));
    }
}
