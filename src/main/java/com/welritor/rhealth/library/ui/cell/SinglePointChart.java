/*
 * Draws one value as a dot, optionally with a dashed reference line whose value is printed at the
 * right edge. With no value it draws a dashed box with a centred message instead. Each onDraw
 * rebuilds the plot area from the canvas size in initCoordinate, then derives YScale from the
 * value and the reference before drawing. The setters only store values and request no redraw.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.welritor.android.AndroidUtilities;
import com.welritor.rhealth.library.R;
import com.welritor.rhealth.library.helper.ColorHelper;

import java.text.DecimalFormat;

public class SinglePointChart extends View {

    private float XPoint, YPoint;//X,Y原点坐标
    private float XScale, YScale; //X,Y刻度长度
    private float XLength, YLength; //X,Y轴长度
    private float width, height; // 画布宽、高
    private float standardLine; //基准线


    private float pointSize;
    private float padding; //边界

    /**
     * Boxed so that null means no reference line.
     */
    private Float standardData;
    /**
     * Null until setData is called; while null, onDraw shows the no-data box.
     */
    private Float chartData;

    /**
     * Sets the width taken for the reference label: the measured text when true, four times the
     * text size when false.
     */
    private boolean isWrap;
    private String noDataInfo;

    private int color_2;

    public SinglePointChart(Context context) {
        super(context);
        init();
    }

    public SinglePointChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SinglePointChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        pointSize = AndroidUtilities.dp(5.0f);

        padding = AndroidUtilities.dp(6.0f);

        color_2 = getResources().getColor(R.color.md_blue_600);

        isWrap = true;

        noDataInfo = "暂无数据";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /** 设置画笔 */
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(AndroidUtilities.dp(2));

        /** 获取画布尺寸 */
        height = canvas.getHeight();
        width = canvas.getWidth();

        initCoordinate();

        // The no-data box uses the light tint and the same dashes as the reference line. The
        // return skips the dot, since there is no value to place.
        if (chartData == null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ColorHelper.getLightColor(color_2));
            PathEffect effect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
            paint.setPathEffect(effect);
            canvas.drawRect(XPoint, padding, XLength, YPoint, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(AndroidUtilities.dp(16));
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            paint.setTextAlign(Paint.Align.CENTER);
            // The text is centred on XLength / 2, and its baseline is the box's vertical middle
            // plus the font descent.
            canvas.drawText(noDataInfo, XLength / 2, (padding + YPoint) / 2 + fontMetrics.descent, paint);

            return;
        }

        // With no reference, the value sits at half height; e.g. 50 gives YScale = YLength / 100.
        // A value of 0 sits on the bottom line.
        YScale = chartData == 0 ? 0 : YLength / (2 * chartData);

        if (standardData != null) {

            // The scale spans whichever is larger, twice the reference or the value. E.g.
            // reference 50 with value 80 gives YLength / 100, putting the line at mid-height and
            // the dot at 80%. Value 120 gives YLength / 120 and puts the dot at the top padding.
            if (chartData <= 2 * standardData) {
                YScale = YLength / (2 * standardData);
            } else {
                YScale = YLength / chartData;
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ColorHelper.getLightColor(color_2));
            paint.setTextSize(AndroidUtilities.dp(12));
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float dis = fontMetrics.descent;
            DecimalFormat df = new DecimalFormat("0.0");
            String s = df.format(standardData);

            float v;

            // E.g. a 12-dp text size reserves 48 dp when isWrap is false, so the column width does
            // not change with the label's digits.
            if (isWrap) {
                v = paint.measureText(s);
            } else {
                v = paint.getTextSize() * 4;
            }

            // The label column comes out of the plot width, which also moves the dot's x at
            // XLength / 2 to the left.
            XLength -= v;

            // Measured from zero, not from a minimum, since this chart's axis starts at zero.
            standardLine = standardData * YScale;

            PathEffect effect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
            paint.setPathEffect(effect);
            Path path = new Path();
            path.moveTo(0, YPoint - standardLine);
            path.lineTo(XLength, YPoint - standardLine);
            canvas.drawPath(path, paint);

            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(s, XLength + padding, YPoint - standardLine + dis, paint);

            paint.setColor(Color.parseColor("#d9d9d9"));
            canvas.drawLine(XLength, YPoint, XLength, 0, paint);

        }

        /** 绘制点 */
        paint.setColor(color_2);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(pointSize);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // y rises from the bottom line by value * YScale, so a value of 0 sits on the bottom line.
        canvas.drawPoint(XLength / 2, YPoint - chartData * YScale, paint);
    }

    /**
     * 初始化坐标系
     */
    private void initCoordinate() {

        // 设置X,Y点坐标
        XPoint = padding;
        YPoint = height - padding;

        XLength = width - XPoint - padding;
        YLength = YPoint - padding;

    }

    /**
     * 设置点
     */
    public void setData(float data) {

        chartData = data;

    }

    /**
     * 设置点半径
     *
     * @param size float [1,10]
     */
    public void setPointSize(float size) {

        // Clamped to 1..10 before conversion to pixels; e.g. 15 becomes 10 dp.
        if (size > 10) {
            size = 10;
        } else if (size < 1) {
            size = 1;
        }

        pointSize = AndroidUtilities.dp(size);
    }

    public void setStandardData(float data) {

        standardData = data;

    }

    public void setColor(int color) {
        this.color_2 = color;
    }

    public void setWrap(boolean ifWrap) {
        isWrap = ifWrap;
    }

    /**
     * Replaces the default message shown inside the no-data box.
     */
    public void setNoDataInfo(String noDataInfo) {
        this.noDataInfo = noDataInfo;
    }
}
