/*
 * Lays out a fixed-height goods row, with the image on the left, name and spec to its right, price
 * and count at the right edge, and an optional divider; setValue fills all of it on each bind.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.images.ui.CloudImageView;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.helper.ShoppingHelper;

import java.math.BigDecimal;

/**
 * One goods row of an order: image, name, spec line, unit price and "x count".
 */
public class OrderGoodsCell extends FrameLayout {
    /**
     * Created by the first cell and shared by all later ones.
     */
    private static Paint dividerPaint;
    private CloudImageView imageView;
    private TextView nameTextView;
    private TextView descTextView;
    private TextView priceTextView;
    private TextView countTextView;
    private boolean needDivider;

    public OrderGoodsCell(Context context) {
        super(context);
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffd9d9d9);
        }
        imageView = CloudImageView.create(context, getResources().getDrawable(R.drawable.picture_fail));
        imageView.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        addView(imageView, LayoutHelper.createFrame(64, 64, Gravity.LEFT | Gravity.CENTER_VERTICAL, 16, 0, 0, 0));

        nameTextView = createText(context, 16, 0xff212121);
        // Left margin 92 = 16 image margin + 64 image + 12 gap. The right margin of 96 leaves room
        // for price and count, so long text ends in an ellipsis before them.
        addView(nameTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 92, 12, 96, 0));
        descTextView = createText(context, 14, 0xff757575);
        addView(descTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM, 92, 0, 96, 12));
        priceTextView = createText(context, 14, 0xfff44336);
        addView(priceTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP, 0, 12, 16, 0));
        countTextView = createText(context, 14, 0xff757575);
        addView(countTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM, 0, 0, 16, 12));
    }

    private static TextView createText(Context context, int size, int color) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        textView.setTextColor(color);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    public void setValue(String imageUrl, String name, String desc, BigDecimal price, boolean editable, int count, boolean divider) {
        imageView.setImagePath(imageUrl);
        nameTextView.setText(name);
        descTextView.setText(desc);
        priceTextView.setText(ShoppingHelper.formatPrice(price, "￥", true));
        countTextView.setText("x" + count);
        needDivider = divider;
        // With no divider, drawing is skipped and onDraw is not called; with one, drawing must be
        // enabled for the line to show.
        setWillNotDraw(!divider);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always 88 dp plus one pixel when a divider is drawn, whatever the parent
        // offers; e.g. at density 2 that is 176 or 177 px. The extra pixel keeps the divider off
        // the content.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(88) + (needDivider ? 1 : 0), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // Starts 16 dp in, level with the image's left edge, and runs to the right edge on the
            // last pixel row.
            canvas.drawLine(AndroidUtilities.dp(16), getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }
}
