/*
 * Renders an appointment row: a title on the left takes the remaining width, and a tinted column
 * on the right holds a time above a date, both right-aligned. setValue fills the three texts.
 * needDivider switches on a one-pixel line that onDraw paints along the bottom edge.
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
import com.welritor.rhealth.doctor.R;

public class AppointmentCell extends LinearLayout {

    /**
     * Reused for each divider draw rather than allocated in onDraw.
     */
    private final Paint paint = new Paint();
    private TextView titleView;
    private TextView timeView;
    private TextView dateView;
    private boolean needDivider = false;

    public AppointmentCell(Context context) {
        this(context, null);
    }

    public AppointmentCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppointmentCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; this enables it so the divider can be painted.
        setWillNotDraw(false);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTextColor(0xFF212121);
        titleView.setMaxLines(1);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Weight 1 lets the title fill whatever width the time and date column does not need.
        addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 1.0f, Gravity.CENTER, 16, 16, 16, 16));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(VERTICAL);
        layout.setBackgroundColor(getResources().getColor(R.color.md_blue_50));
        addView(layout, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT));

        timeView = new TextView(context);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        timeView.setTextColor(getResources().getColor(R.color.md_grey_700));
        timeView.setGravity(Gravity.END);
        timeView.setMaxLines(1);
        timeView.setSingleLine();
        // Time and date each take weight 1 in the vertical column, splitting its height evenly.
        // The top margin sits on the time and the bottom margin on the date.
        layout.addView(timeView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 1.0f, Gravity.END, 16, 16, 16, 0));

        dateView = new TextView(context);
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        dateView.setTextColor(getResources().getColor(R.color.md_grey_700));
        dateView.setGravity(Gravity.END);
        dateView.setMaxLines(1);
        dateView.setSingleLine();
        layout.addView(dateView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 1.0f, Gravity.END, 16, 0, 16, 16));
    }

    public void setValue(CharSequence title, CharSequence time, CharSequence date) {
        titleView.setText(title);
        timeView.setText(time);
        dateView.setText(date);
    }

    public void needDivider(boolean need) {
        // Only records the flag; the line appears on the cell's next draw.
        this.needDivider = need;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (needDivider) {
            paint.setStrokeWidth(1);
            paint.setColor(0xFFD9D9D9);
            // Drawn at height minus one so the line lands on the last pixel row of the canvas. The
            // one-pixel bottom padding keeps the children above it.
            canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth(), canvas.getHeight() - 1, paint);
            setPadding(0, 0, 0, 1);
        }
    }
}
