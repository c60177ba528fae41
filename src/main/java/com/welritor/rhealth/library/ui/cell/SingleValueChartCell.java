/*
 * Draws a fixed-height card with three parts: a title across the top, a chart area in the left
 * two-thirds that marks one value as a round dot, and the formatted value with its unit centred in
 * the right third. onDraw runs the steps in order. drawTitle returns the title's bottom edge, and
 * initCoordinate turns that and the canvas size into the chart's origin and lengths, which
 * drawChart and drawValue then read. The geometry fields are recomputed on every draw. One shared
 * Paint is reconfigured by each step, so each step sets every paint property it relies on. setData
 * must be called before the first draw, since every step reads the data.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.welritor.android.AndroidUtilities;
import com.welritor.rhealth.library.helper.ColorHelper;

import java.text.DecimalFormat;

/**
 * 单项值图形单元格
 * 此图形可以显示一个数值<br>
 * example <br>
 * <com.welritor.rhealth.library.ui.cell.SingleValueChartCell/><br>
 */
public class SingleValueChartCell extends View {

    /**
     * Holds what one cell shows. A null value selects the dashed empty box, and a null
     * standardData selects the scale without a reference line.
     */
    public static class ChartData {
        private String title;
        private Float value;
        private Float standardData;
        private String unit;

        public ChartData(String title, Float value, Float standardData, String unit) {
            this.title = title;
            this.value = value;
            this.standardData = standardData;
            this.unit = unit;
        }
    }

    /**
     * Shared by the text, the grey lines and the dot; its style, colour, size and stroke are reset
     * by whichever step uses it next.
     */
    private final Paint paint = new Paint();
    /**
     * Used only for dashed shapes: the empty-data box and the standard-value line.
     */
    private final Paint pathPaint = new Paint();
    private final DashPathEffect dashPathEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
    /**
     * Formats to one decimal place, so a value of 12 shows as "12.0".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.0");
    private final Path standardLinePath = new Path();

    /**
     * Canvas size and chart geometry, all in pixels and rewritten by initCoordinate on each draw;
     * XLength is further shortened inside drawChart when a standard value is shown.
     */
    private float height;
    private float width;
    private float padding;
    private float YLength;
    private float XLength;
    private float YPoint;
    private float XPoint;
    /**
     * Diameter of the dot in pixels, converted from dp here and in setPointSize.
     */
    private float pointSize;
    private int color;
    private boolean isWrap;
    private boolean needDivider;
    private ChartData data;

    private String noDataInfo;

    public SingleValueChartCell(Context context) {
        this(context, null);
    }

    public SingleValueChartCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleValueChartCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        pointSize = AndroidUtilities.dp(5);
        padding = AndroidUtilities.dp(8);
        color = 0xFF1E88E5;
        isWrap = false;
        needDivider = false;
        noDataInfo = "未测量";
        //初始化画笔
        paint.setAntiAlias(true);
        paint.setStrokeWidth(AndroidUtilities.dp(2));

        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeWidth(AndroidUtilities.dp(2));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly 104dp whatever the parent asks; the width follows the
        // parent's spec.
        int measuredHeight = MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(104f), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        System.currentTimeMillis();
        // The title must be drawn first because its bottom edge bounds the top of the chart area.
        float top = drawTitle(canvas);
        initCoordinate(canvas, top);
        drawChart(canvas);
        drawValue(canvas);
        if (needDivider) {
            drawDivider(canvas);
        }
    }

    /**
     * 初始化坐标系
     */
    private void initCoordinate(Canvas canvas, float top) {
        height = canvas.getHeight();
        width = canvas.getWidth();
        // With padding 8 on a 300-pixel-wide canvas, XLength is 300 * 2 / 3 - 8 - 8 = 184, so the
        // chart stays in the left two-thirds and the right third is left for drawValue; YLength
        // spans from padding above the bottom up to padding below the title.
        XPoint = padding;
        YPoint = height - padding;
        XLength = width * 2 / 3 - XPoint - padding;
        YLength = YPoint - padding - top;
    }

    /**
     * 绘制标题
     */
    private float drawTitle(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(AndroidUtilities.dp(16));
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float height = metrics.descent - metrics.ascent;
        // A baseline at padding minus the negative ascent puts the top of the text at padding; the
        // returned value is the bottom of the text line.
        canvas.drawText(data.title, padding, padding - metrics.ascent, paint);
        return padding + height;
    }

    /**
     * 绘制图形
     */
    private void drawChart(Canvas canvas) {
        float textHeight;
        float textWidth;
        float lengthY;
        float ruleY;

        paint.setStrokeWidth(AndroidUtilities.dp(2));
        // With no value, a dashed light box fills the chart area and noDataInfo is centred in it;
        // nothing else of the chart is drawn.
        if (data.value == null) {
            pathPaint.setStyle(Paint.Style.STROKE);
            pathPaint.setColor(ColorHelper.getLightColor(color));
            pathPaint.setPathEffect(dashPathEffect);
            canvas.drawRect(XPoint, YPoint - YLength, XPoint + XLength, YPoint, pathPaint);

            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(AndroidUtilities.dp(16));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(ColorHelper.getLightColor(color));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            canvas.drawText(noDataInfo, XPoint + XLength / 2, YPoint - YLength / 2 + metrics.descent, paint);
            return;
        }

        if (data.standardData != null) {
            if (data.value <= data.standardData * 2) {
                lengthY = YLength / (data.standardData * 2);
            } else {
                lengthY = YLength / data.value;
            }
            //绘制标准值虚线
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ColorHelper.getLightColor(color));
            paint.setTextSize(AndroidUtilities.dp(12));
            textHeight = paint.getFontMetrics().descent;
            String standardStr = decimalFormat.format(data.standardData);
            // With wrap on, the reserved label width is the measured text width; otherwise four
            // times the text size is reserved whatever the text length.
            textWidth = isWrap ? paint.measureText(standardStr) : paint.getTextSize() * 4;
            // Shrinking XLength here also moves where the grey separator and the dot are drawn
            // below.
            XLength -= textWidth;
            ruleY = data.standardData * lengthY;
            pathPaint.setStyle(Paint.Style.STROKE);
            pathPaint.setColor(ColorHelper.getLightColor(color));
            pathPaint.setPathEffect(dashPathEffect);
            standardLinePath.reset();
            standardLinePath.moveTo(XPoint, YPoint - ruleY);
            standardLinePath.lineTo(XLength, YPoint - ruleY);
            canvas.drawPath(standardLinePath, pathPaint);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            // The label sits padding to the right of where the dashed line ends, shifted down by
            // the descent to line up with it.
            canvas.drawText(standardStr, XLength + padding, YPoint - ruleY + textHeight, paint);

            paint.setColor(0xFFD9D9D9);
            // A grey vertical rule at the shortened XLength, spanning the full chart height,
            // separates the reserved label column.
            canvas.drawLine(XLength, YPoint, XLength, YPoint - YLength, paint);
        } else {
            // Without a standard, a nonzero value always lands at half the chart height, since
            // value * YLength / (value * 2) is YLength / 2.
            lengthY = YLength / (data.value * 2);
        }

        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(pointSize);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The dot's x is half of XLength, and its y counts value * lengthY up from the baseline
        // YPoint; the round cap with a stroke of pointSize makes the point a circle.
        canvas.drawPoint(XLength / 2, YPoint - data.value * lengthY, paint);
    }

    /**
     * 绘制数值信息
     */
    private void drawValue(Canvas canvas) {
        // Five-sixths of the width is the centre of the right third that initCoordinate leaves
        // free.
        float textX = this.width - this.width / 6;
        float textY = YPoint - YLength / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(AndroidUtilities.dp(25));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        String value;
        if (data.value == null) {
            value = "----";
        } else {
            value = decimalFormat.format(data.value);
        }
        // The number's baseline is lifted by the descent so the number ends just above the
        // vertical middle.
        canvas.drawText(value, textX, textY - metrics.descent, paint);
        paint.setColor(0xFF616161);
        paint.setTextSize(AndroidUtilities.dp(16));
        metrics = paint.getFontMetrics();
        // The unit's baseline is one text height below the middle, placing it directly under the
        // number.
        canvas.drawText(data.unit, textX, textY + metrics.descent - metrics.ascent, paint);
    }

    /**
     * 绘制底部分割线
     */
    private void drawDivider(Canvas canvas) {
        paint.setColor(0xFFD9D9D9);
        paint.setStrokeWidth(AndroidUtilities.dp(1));
        // The divider lies along the bottom edge, at the canvas height recorded by initCoordinate.
        canvas.drawLine(0, height, width, height, paint);
    }

    public void setPointSize(float pointSize) {
        // The size is clamped to 1..10 before conversion, so 20 becomes 10dp and 0 becomes 1dp.
        // Like the other setters, this only stores the value, which shows at the next draw.
        if (pointSize > 10) {
            pointSize = 10;
        } else if (pointSize < 1) {
            pointSize = 1;
        }
        this.pointSize = AndroidUtilities.dp(pointSize);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setWrap(boolean wrap) {
        this.isWrap = wrap;
    }

    public void setNoDataInfo(String noDataInfo) {
        this.noDataInfo = noDataInfo;
    }

    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }

    public void setData(ChartData data) {
        this.data = data;
    }
}
