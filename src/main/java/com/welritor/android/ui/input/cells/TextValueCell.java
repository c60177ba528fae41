package com.welritor.android.ui.input.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * A form row: the field name on the left, its value (or the hint while empty) on the right and an
 * optional select icon at the end.
 */
public class TextValueCell extends FrameLayout {

    private static final Paint dividerPaint = new Paint();
    private final TextView textView;
    private final TextView valueTextView;
    private final ImageView selectImageView;
    private boolean needDivider;
    private int valueTextColor = 0xff757575;

    public TextValueCell(Context context) {
        super(context);
        dividerPaint.setColor(0xffd9d9d9);

        textView = new TextView(context);
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.TOP, 16, 0, 16, 0));

        valueTextView = new TextView(context);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueTextView.setSingleLine(true);
        valueTextView.setEllipsize(TextUtils.TruncateAt.END);
        valueTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        addView(valueTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.RIGHT | Gravity.TOP, 112, 0, 16, 0));

        selectImageView = new ImageView(context);
        selectImageView.setScaleType(ImageView.ScaleType.CENTER);
        selectImageView.setVisibility(GONE);
        addView(selectImageView, LayoutHelper.createFrame(24, LayoutHelper.MATCH_PARENT, Gravity.RIGHT | Gravity.TOP, 0, 0, 16, 0));
    }

    /**
     * -1 shows no icon.
     */
    public void setSelectIcon(int resId) {
        if (resId == -1) {
            selectImageView.setVisibility(GONE);
        } else {
            selectImageView.setImageResource(resId);
            selectImageView.setVisibility(VISIBLE);
        }
        ((LayoutParams) valueTextView.getLayoutParams()).rightMargin = AndroidUtilities.dp(resId == -1 ? 16 : 48);
        valueTextView.requestLayout();
    }

    public void setTextAndValue(CharSequence text, CharSequence value, boolean divider) {
        setTextAndValueAndHint(text, value, null, divider);
    }

    public void setTextAndValueAndHint(CharSequence text, CharSequence value, CharSequence hint, boolean divider) {
        textView.setText(text);
        boolean empty = TextUtils.isEmpty(value);
        valueTextView.setText(empty ? hint : value);
        valueTextView.setTextColor(empty ? 0xffbdbdbd : valueTextColor);
        needDivider = divider;
        setWillNotDraw(!divider);
        invalidate();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
        valueTextView.setTextColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48) + (needDivider ? 1 : 0), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            canvas.drawLine(AndroidUtilities.dp(16), getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }
}
