/*
 * A fixed-height list row for one drug line. init builds the child text views once, setValue fills
 * them for each item, and setNeedDivider switches a hairline drawn under the row in onDraw. The
 * row's height is forced to AndroidUtilities.dp(72) whatever the parent offers, so the children
 * must fit inside it: the name wraps to at most two lines and the other texts are single-line and
 * ellipsized. The paint is reused across draws.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

public class DrugItemCell extends FrameLayout {

    private TextView nameView;

    private TextView countView;
    private TextView infoView;
    private TextView priceView;
    private final Paint paint = new Paint();
    /**
     * Defaults to false, so a row draws no divider until setNeedDivider(true) is called.
     */
    private boolean needDivider = false;

    public DrugItemCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DrugItemCell(Context context) {
        this(context, null);
    }

    public DrugItemCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        // FrameLayout skips onDraw by default, and clearing this flag is what lets the divider in
        // onDraw be painted.
        setWillNotDraw(false);

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        nameView.setTextColor(0xff212121);
        nameView.setMaxLines(2);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        // The name box is 240 wide and placed 16 from the start. The 256 start offset given to
        // countView below is 16 + 240, so the count begins right where the name box ends.
        addView(nameView, LayoutHelper.createFrame(240, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.START, 16, 8, 0, 0));

        countView = new TextView(context);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        countView.setTextColor(getResources().getColor(R.color.text_primary));
        countView.setSingleLine();
        countView.setMaxLines(1);
        countView.setEllipsize(TextUtils.TruncateAt.END);
        countView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(countView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.END, 256, 8, 16, 0));

        priceView = new TextView(context);
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        priceView.setTextColor(getResources().getColor(R.color.md_deep_orange_600));
        priceView.setSingleLine();
        priceView.setMaxLines(1);
        priceView.setEllipsize(TextUtils.TruncateAt.END);
        priceView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        infoView = new TextView(context);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        infoView.setTextColor(getResources().getColor(R.color.body_text_3));
        infoView.setSingleLine();
        infoView.setMaxLines(1);
        infoView.setEllipsize(TextUtils.TruncateAt.END);
        infoView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // Pinned to the bottom so it sits under the name within the 72-high row. Being
        // single-line, a long value ends in an ellipsis instead of growing the row.
        addView(infoView, LayoutHelper.createFrame(240, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START, 16, 0, 16, 8));

    }

    /**
     * amount and unit are joined with one space by string concatenation, so "2" and "box" give "2
     * box", and a null for either shows as the text null. price gets a leading ￥ the same way.
     */
    public void setValue(CharSequence name, CharSequence info, CharSequence amount, CharSequence unit, CharSequence price) {
        nameView.setText(name);
        countView.setText(amount + " " + unit);
        priceView.setText("￥" + price);
        infoView.setText(info);
    }

    /**
     * Only stores the flag and requests no redraw, so on a row already on screen the change shows
     * on its next draw.
     */
    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is replaced: the row measures exactly dp(72) tall whatever the
        // parent asks, while the width still follows the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(72), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needDivider) {
            paint.setStrokeWidth(1);
            paint.setColor(0xffd9d9d9);
            // Drawn one pixel above the bottom edge so the 1-pixel stroke stays inside the canvas.
            // It comes after super.onDraw so it sits over any background.
            canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth(), canvas.getHeight() - 1, paint);
        }
    }
}
