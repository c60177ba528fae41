/*
 * Shows one row with a price label on the left and a fixed "编辑" button on the right, plus an
 * optional 1px grey line along the bottom. setTotal builds the coloured label text,
 * setOnEditClickListener wires the button, and setNeedDivider sets a flag that onDraw reads each
 * time the view draws.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

import java.text.DecimalFormat;

/**
 * 描述：显示总计金额的条目
 */
public class TotalCell extends FrameLayout {

    private final Paint paint = new Paint();
    /**
     * Read only in onDraw and the setter does not request a redraw, so a new value shows at the
     * next draw; set it before the cell is first drawn.
     */
    private boolean needDivider = false;

    private TextView totalView;
    private TextView editView;

    private DecimalFormat format = new DecimalFormat("0.00");

    public TotalCell(Context context) {
        this(context, null);
    }

    public TotalCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TotalCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Lets this FrameLayout run onDraw so the divider can be painted.
        setWillNotDraw(false);

        totalView = new TextView(context);
        totalView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        totalView.setTextColor(0xff212121);
        totalView.setSingleLine();
        totalView.setMaxLines(1);
        // START and END gravity put the label and the button at opposite sides of the same frame,
        // both centred vertically.
        addView(totalView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL,
                16, 8, 16, 8));

        editView = new TextView(context);
        editView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editView.setTextColor(Color.WHITE);
        editView.setBackgroundResource(R.drawable.btn_primary);
        editView.setSingleLine();
        editView.setMaxLines(1);
        editView.setText("编辑");
        editView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(4),
                AndroidUtilities.dp(16), AndroidUtilities.dp(4));
        addView(editView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL,
                16, 8, 16, 8));

    }

    /**
     * The listener goes straight onto the button view, so it replaces any earlier one.
     */
    public void setOnEditClickListener(View.OnClickListener listener) {
        editView.setOnClickListener(listener);
    }

    /**
     * The price string is shown as given, with no rounding or formatting. For example, "12.5"
     * gives "总价：￥12.5": "￥12.5" appears in deep orange and the prefix keeps the label's dark grey.
     */
    public void setTotal(String price) {
        SpannableString pt = new SpannableString("￥" + price);
        // The span runs from 0 to the full length of "￥" plus the price, so the currency sign is
        // coloured along with the number.
        pt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.md_deep_orange_600)), 0, pt.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder ssb = new SpannableStringBuilder("总价：");
        ssb.append(pt);

        totalView.setText(ssb);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needDivider) {
            paint.setStrokeWidth(1);
            paint.setColor(0xffd9d9d9);
            // Drawn at height - 1 so the 1px stroke falls on the last pixel row inside the view's
            // bounds.
            canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth(), canvas.getHeight() - 1, paint);
        }
    }

    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }
}
