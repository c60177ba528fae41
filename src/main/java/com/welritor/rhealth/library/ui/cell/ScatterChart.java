/*
 * Draws a list of floats as dots in ascending order from left to right, with an optional dashed
 * reference line whose value is printed at the right edge. Each onDraw first calls initCoordinate,
 * which rebuilds the plot area from the canvas size, sorts the data and takes its minimum and
 * maximum. onDraw then stretches that range to include the reference and derives the vertical
 * scale before drawing. The setters only store values and request no redraw.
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
import java.util.List;

public class ScatterChart extends View {

    private float XPoint, YPoint;//X,Y原点坐标
    private float XScale, YScale; //X,Y刻度长度
    private float XLength, YLength; //X,Y轴长度
    private float width, height; // 画布宽、高
    private float standardLine; //基准线

    private float minValue, maxValue; //数据最小、大值

    /**
     * Stroke width in pixels for the dots, which are drawn with a round cap.
     */
    private float pointSize;
    private float padding; //边界

    /**
     * Boxed so that null means no reference line; setStandardData turns the line and its label on.
     */
    private Float standardData;
    private int color_2;

    /**
     * Kept by reference, so the in-place sort in initCoordinate reorders the caller's own list on
     * every draw.
     */
    private List<Float> chartDatas;

    public ScatterChart(Context context) {
        super(context);
        init();
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScatterChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        pointSize = AndroidUtilities.dp(5.0f);

        padding = AndroidUtilities.dp(6.0f);

        color_2 = getResources().getColor(R.color.md_blue_600);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until setData has supplied a non-empty list.
        if (chartDatas == null || chartDatas.size() == 0) {
            return;
        }

        /** 设置画笔 */
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(AndroidUtilities.dp(2));

        /** 获取画布尺寸 */
        height = canvas.getHeight();
        width = canvas.getWidth();

        // Must run first: it resets XLength, both scales, min and max, which the steps below then
        // shrink or overwrite.
        initCoordinate();

        // The range grows to include the reference so its line stays inside the plot; e.g. data
        // 3..8 with reference 10 gives max 10. Only one branch can apply, since the reference
        // cannot be both below min and above max.
        if (standardData != null) {
            if (standardData < minValue) {
                minValue = standardData;
            } else if (standardData > maxValue) {
                maxValue = standardData;
            }
        }

        float diffValue = maxValue - minValue;
        // With equal min and max the range is doubled around the value, e.g. all values 4 give
        // YScale = YLength / 8 and dots at mid-height; a zero value uses a range of -1..1.
        if (diffValue > 0) {
            YScale = YLength / (diffValue);
        } else if (diffValue == 0) {
            YScale = YLength / (minValue == 0 ? 2 : 2 * minValue);
            minValue = minValue == 0 ? -1 : 0;
        }

        if (standardData != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ColorHelper.getLightColor(color_2));
            paint.setTextSize(AndroidUtilities.dp(12));
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float dis = fontMetrics.descent;
            DecimalFormat df = new DecimalFormat("0.0");
            String s = df.format(standardData);
            float v = paint.measureText(s);

            // The label's measured width is taken off the plot, leaving a column at the right for
            // the text.
            XLength -= v;

            // Pixel height of the reference above the bottom line; e.g. min 2, reference 6 and
            // YScale 10 give 40 px.
            standardLine = (standardData - minValue) * YScale;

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
            // A vertical divider separates the plot from the label column.
            canvas.drawLine(XLength, YPoint, XLength, 0, paint);

        }

        int size = chartDatas.size();

        // Up to ten values keep the tenth-of-width spacing set in initCoordinate. More values
        // share the plot width; e.g. 20 values on 400 px give 20-px steps.
        if (size > 10) {
            XScale = XLength / size;
        }

        /** 绘制点 */
        paint.setColor(color_2);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(pointSize);
        paint.setStrokeCap(Paint.Cap.ROUND);

        for (int i = 0; i < chartDatas.size(); i++) {
            // x steps right from the left padding. y rises from the bottom line by (value - min) *
            // YScale, so the minimum sits on the bottom line and the maximum at the top padding.
            canvas.drawPoint(XPoint + XScale * i, YPoint - (chartDatas.get(i) - minValue) * YScale, paint);
        }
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

        // Default spacing of ten steps; onDraw replaces XScale when there are more than ten values
        // and recomputes YScale from the data range.
        XScale = XLength / 10;
        YScale = YLength / 10;

        /**
         * 取最大、小值
         */

        minValue = 0;
        maxValue = 0;

        int size = chartDatas.size();

        // Ascending bubble sort done in place, so the first and last entries are the minimum and
        // maximum and the dots come out in sorted order.
        for (int i = size - 1; i > 0; i--) {
            for (int j = 0; j < i; j++) {
                float a = chartDatas.get(j);
                float b = chartDatas.get(j + 1);
                if (b < a) {
                    chartDatas.set(j, b);
                    chartDatas.set(j + 1, a);
                }
            }
        }

        if (size > 0) {
            minValue = chartDatas.get(0);
            maxValue = chartDatas.get(size - 1);
        }

    }


    /**
     * 设置点集合
     */
    public void setData(List<Float> data) {

        chartDatas = data;

    }

    /**
     * 设置点半径
     *
     * @param size float [1,10]
     */
    public void setPointSize(float size) {

        // Clamped to 1..10 before conversion to pixels; e.g. 15 becomes 10 dp and 0.5 becomes 1
        // dp.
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

    /**
     * Dots use this colour; the reference line and its label use a lighter shade of it from
     * ColorHelper.
     */
    public void setColor(int color) {
        this.color_2 = color;
    }

}
