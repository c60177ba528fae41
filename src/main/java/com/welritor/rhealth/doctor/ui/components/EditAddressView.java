/*
 * Paints a fixed 144 by 80dp callout: a dark rounded box filling the top half with white prompt
 * text centred in it, and a short vertical stem below the box's middle. Everything is drawn in
 * onDraw with two paints built once in initView. The view has no children and no state besides
 * those paints.
 */
package com.welritor.rhealth.doctor.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welritor.android.AndroidUtilities;
import com.welritor.rhealth.doctor.R;

public class EditAddressView extends View {
    private Paint bgPaint;
    private Paint textPaint;

    public EditAddressView(Context context) {
        super(context);
        initView(context);
    }

    public EditAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        if (bgPaint == null) {

            bgPaint = new Paint();
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setColor(getResources().getColor(R.color.md_grey_800));
            bgPaint.setAntiAlias(true);
            // This 4px stroke width has no effect on the filled box; it sets the thickness of the
            // stem line drawn with the same paint.
            bgPaint.setStrokeWidth(4);
        }
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(AndroidUtilities.dp(16));
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(144), MeasureSpec.EXACTLY);
        int heightSize = MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(80), MeasureSpec.EXACTLY);
        super.onMeasure(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the top half gets the box; the lower half stays empty except for the stem.
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight() / 2), AndroidUtilities.dp(4), AndroidUtilities.dp(4), bgPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float fontHeight = fm.descent - fm.ascent;
        // The baseline centres the text in the box. With a 120px half and a 50px font height, (120
        // + 50) / 2 - descent = 85 - descent, so the glyph band spans 35 to 85 and its middle sits
        // at 60.
        canvas.drawText("点击编辑地址名称", getWidth() / 2, (getHeight() / 2 + fontHeight) / 2 - fm.descent, textPaint);
        // The stem runs from half height to two thirds, both integer-divided: at 240px that is 120
        // to 160.
        canvas.drawLine(getWidth() / 2, getHeight() / 2, getWidth() / 2, getHeight() / 3 * 2, bgPaint);
    }
}
