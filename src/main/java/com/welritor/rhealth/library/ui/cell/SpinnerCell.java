/*
 * Shows a 48dp-high selection row: one ellipsized line of text at the left and a grey drop-down
 * arrow at the right. setValue is the only way to change what it shows, and all three constructors
 * build the same two children through init.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.library.R;

/**
 * 选择按钮单元格
 * * example<br>
 * <code>
 * <com.welritor.rhealth.library.ui.cell.SpinnerCell/>
 * </code>
 */
public class SpinnerCell extends FrameLayout {

    private TextView textView;

    public SpinnerCell(Context context) {
        super(context);
        init(context);
    }

    public SpinnerCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpinnerCell(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The 32dp right margin keeps the text clear of the 24dp arrow, which sits 4dp from the
        // right edge, so long text ends in an ellipsis before the icon.
        addView(textView, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL, 16, 0, 32, 0));

        ImageView imageView = new ImageView(context);
        // The icon is centred without scaling inside its 24dp box.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.drawable.ic_arrow_drop_down_grey600_24dp);
        addView(imageView, LayoutHelper.createFrame(24, 24, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 4, 0));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed at exactly 48dp regardless of the parent's request; the width
        // follows the parent's spec.
        int measuredHeight = MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, measuredHeight);
    }


    public void setValue(CharSequence value) {
        textView.setText(value);
    }

}
