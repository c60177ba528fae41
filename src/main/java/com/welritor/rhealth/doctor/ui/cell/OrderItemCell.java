/*
 * Shows one order as a row: a date title and up to two lines of info on the left, and a grey
 * chevron on the right. setValue(OrderMode.Info) reads the first label as a timestamp in seconds
 * and the second as the info text, then hands both to the plain setValue. needAction toggles the
 * chevron, and setNeedDivider enables a bottom rule in onDraw.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.mode.OrderMode;
import com.welritor.rhealth.library.helper.MatchesHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderItemCell extends LinearLayout {
    /**
     * Held per cell and used by setValue; the pattern prints year, month and day with a unit
     * character after each.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private TextView titleView;
    private final Paint paint = new Paint();
    private TextView infoView;
    private ImageView actionView;
    private boolean needDivider = false;

    public OrderItemCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public OrderItemCell(Context context) {
        this(context, null);
    }

    public OrderItemCell(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(VERTICAL);
        // Weight 1 gives the text column all width the chevron leaves, so long titles end in an
        // ellipsis instead of pushing the chevron out.
        addView(linearLayout, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 1f));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(0xFF212121);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        linearLayout.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 8, 8, 8));

        infoView = new TextView(context);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        infoView.setTextColor(0x60000000);
        infoView.setMaxLines(2);
        infoView.setEllipsize(TextUtils.TruncateAt.END);
        linearLayout.addView(infoView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 0, 8, 8));

        actionView = new ImageView(context);
        actionView.setScaleType(ImageView.ScaleType.CENTER);
        actionView.setImageResource(R.drawable.ic_chevron_right_grey600_24dp);
        actionView.setColorFilter(0xFFD9D9D9);
        addView(actionView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity
                .CENTER_VERTICAL, 0, 0, 8, 0));
    }

    public void setValue(CharSequence title, CharSequence info) {
        titleView.setText(title);
        infoView.setText(info);
    }

    public void setValue(OrderMode.Info info) {
        // Fewer than two labels leaves the cell unchanged, so a reused cell keeps the previous
        // order's text.
        if (info.labels.size() >= 2) {
            String infoString = info.labels.get(1).value;
            // A blank second label is replaced by a fixed message rather than leaving the info
            // line empty.
            if (MatchesHelper.isBlank(infoString)) {
                infoString = "此次订单未填写主诉";
            }
            // The first label must be a decimal count of seconds, or Long.parseLong throws
            // NumberFormatException; the product is computed in long, so 1500000000 becomes
            // 1500000000000 milliseconds without int overflow.
            setValue(dateFormat.format(new Date(Long.parseLong(info.labels.get(0).value) * 1000)), infoString);
        }
    }

    public void needAction(boolean action) {
        if (action) {
            actionView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the chevron's width reserved, so the text wraps at
            // the same place whether or not the action shows.
            actionView.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needDivider) {
            paint.setStrokeWidth(1);
            paint.setColor(0xFFD9D9D9);
            // A 1-pixel line on the last pixel row, drawn only after setNeedDivider(true) and only
            // because init enabled drawing.
            canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth(), canvas.getHeight() - 1, paint);
        }
    }

    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }
}
