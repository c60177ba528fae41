/*
 * Pairs a single-line title with an AddSubView counter in one row. Count reads and writes, the
 * delegate and the zero setting are all forwarded straight to the AddSubView, so this cell stores
 * no count of its own. needDivider turns on a bottom rule drawn in onDraw.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.ui.components.AddSubView;

public class PairCountCell extends LinearLayout {
    private TextView titleView;

    private AddSubView addSubView;

    private final Paint paint = new Paint();
    private boolean needDivider = false;

    public PairCountCell(Context context) {
        this(context, null);
    }

    public PairCountCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PairCountCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(0xFF212121);
        titleView.setMaxLines(1);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Weight 1 lets the title take whatever width the counter leaves, ending in an ellipsis
        // when longer; the 12dp top and bottom margins set the row's height.
        addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 1f, 16, 12, 16, 12));

        addSubView = new AddSubView(context);
        // Centred vertically with a 16dp end margin, matching the title's 16dp start margin.
        addView(addSubView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity
                .CENTER_VERTICAL, 0, 0, 16, 0));
    }

    /**
     * Sets both title and count in one call, for binding a row from data.
     */
    public void setValue(CharSequence title, int count) {
        titleView.setText(title);
        addSubView.setValue(count);
    }

    /**
     * size is in dp, so passing 16 restores the default title size.
     */
    public void setTitle(CharSequence title, int color, int size) {
        titleView.setText(title);
        titleView.setTextColor(color);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setCount(int count) {
        addSubView.setValue(count);
    }

    /**
     * Reads the value back from the AddSubView rather than from a stored field.
     */
    public int getCount() {
        return addSubView.getNumber();
    }

    public void setDelegate(AddSubView.AddSubDelegate delegate) {
        addSubView.setAddSubDelegate(delegate);
    }

    public void setShouldZero(boolean shouldZero) {
        addSubView.setShouldZero(shouldZero);
    }

    public void needDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needDivider) {
            paint.setStrokeWidth(1);
            paint.setColor(0xFFD9D9D9);
            // Bottom rule on the last pixel row, drawn only after needDivider(true).
            canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth(), canvas.getHeight() - 1, paint);
        }
    }
}
