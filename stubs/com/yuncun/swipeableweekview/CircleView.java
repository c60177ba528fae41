// Stand-in for SwipeableWeekView's date circle (com.yuncun.swipeableweekview, not served): a
// circle with a stroke and a fill colour and a centred title.
package com.yuncun.swipeableweekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CircleView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String titleText = "";
    private int strokeColor = 0xff9e9e9e;
    private int fillColor = 0;

    public CircleView(Context context) {
        super(context);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setColor(0xff212121);
        titlePaint.setTextSize(36);
        circlePaint.setStrokeWidth(2);
    }

    public void setTitleText(String text) {
        titleText = text == null ? "" : text;
        invalidate();
    }

    public void setTitleSize(int px) {
        titlePaint.setTextSize(px);
        invalidate();
    }

    public void setTitleColor(int color) {
        titlePaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    public void setFillColor(int color) {
        fillColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - 2;
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(fillColor);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(strokeColor);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        canvas.drawText(titleText, cx, cy - (titlePaint.ascent() + titlePaint.descent()) / 2, titlePaint);
    }
}
