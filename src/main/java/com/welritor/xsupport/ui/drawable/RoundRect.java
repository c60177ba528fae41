/*
 * Builds stroked ShapeDrawables shaped as a rounded rectangle or as one cell of a vertical stack:
 * a top cell with rounded upper corners, square middle cells, or a bottom cell with rounded lower
 * corners. Every create overload wraps a RoundRect in a ShapeDrawable and sets its paint to an
 * anti-aliased stroke, and the framework passes that paint to draw(). draw() insets the bounds by
 * mode and hands off to one path builder per mode. Fill is added only when fillColor is not white,
 * and the paint is restored afterwards so later draws still stroke.
 */
package com.welritor.xsupport.ui.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

import com.welritor.android.AndroidUtilities;

public class RoundRect extends RectShape {
    /**
     * Each plain mode has a _SELECT variant one above it; for top and middle cells the variant
     * also strokes the bottom edge, while ALL/ALL_SELECT and BOTTOM/BOTTOM_SELECT draw the same.
     */
    public static final int MODE_ALL = 0;
    public static final int MODE_ALL_SELECT = 1;
    public static final int MODE_TOP = 10;
    public static final int MODE_TOP_SELECT = 11;
    public static final int MODE_MIDDLE = 20;
    public static final int MODE_MIDDLE_SELECT = 21;
    public static final int MODE_BOTTOM = 30;
    public static final int MODE_BOTTOM_SELECT = 31;
    /**
     * Default stroke width, unless the four-argument create sets another; draw() insets by it so
     * the outline is not clipped at the bounds.
     */
    private static float STROKE_WIDTH = AndroidUtilities.dp(1);
    private int mode = MODE_ALL;
    private int rad = AndroidUtilities.dp(4);
    /**
     * needDrawBackground() treats white as no fill, so a white fill colour gives an outline only.
     */
    private int fillColor = Color.WHITE;

    RoundRect(int mode, int rad, int fillColor) {
        this.mode = mode;
        this.rad = rad;
        this.fillColor = fillColor;
    }

    RoundRect(int mode) {
        this(mode, AndroidUtilities.dp(4), Color.WHITE);
    }

    RoundRect(int mode, int fillColor) {
        this(mode, AndroidUtilities.dp(4), fillColor);
    }

    public static ShapeDrawable create(int mode, int strokeColor) {
        return create(new RoundRect(mode, Color.WHITE), strokeColor);
    }

    /**
     * Colour order here is stroke then fill, while the four-argument overload takes fill before
     * stroke.
     */
    public static ShapeDrawable create(int mode, int strokeColor, int fillColor) {
        return create(new RoundRect(mode, fillColor), strokeColor);
    }

    /**
     * strokeWidth only changes how thick the paint draws; draw() still insets the shape by
     * STROKE_WIDTH.
     */
    public static ShapeDrawable create(int mode, int fillColor, int strokeColor, int strokeWidth) {
        ShapeDrawable shapeDrawable = create(new RoundRect(mode, fillColor), strokeColor);
        shapeDrawable.getPaint().setStrokeWidth(strokeWidth);
        return shapeDrawable;
    }

    /**
     * All overloads end here, so paint changes such as the four-argument width must come after
     * this call.
     */
    public static ShapeDrawable create(RoundRect shape, int strokeColor) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(strokeColor);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        return shapeDrawable;
    }

    public int getRound() {
        return rad;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF r = rect();
        float dx = STROKE_WIDTH / 2;
        RectF r2;
        // Edges shared with a neighbouring cell are inset by half the stroke, outer edges by the
        // full stroke. With STROKE_WIDTH 2 and bounds 0,0,100,50 in MODE_TOP, r2 is 2,2,98,49, and
        // the side lines later run to 49 + 1 = 50, the bounds' bottom.
        switch (mode) {
            case MODE_TOP:
            case MODE_TOP_SELECT:
                r2 = new RectF(r.left + STROKE_WIDTH, r.top + STROKE_WIDTH, r.right - STROKE_WIDTH, r.bottom - dx);
                break;
            case MODE_MIDDLE:
            case MODE_MIDDLE_SELECT:
                r2 = new RectF(r.left + STROKE_WIDTH, r.top + dx, r.right - STROKE_WIDTH, r.bottom - dx);
                break;
            case MODE_BOTTOM:
            case MODE_BOTTOM_SELECT:
                r2 = new RectF(r.left + STROKE_WIDTH, r.top + dx, r.right - STROKE_WIDTH, r.bottom - STROKE_WIDTH);
                break;
            default:
                r2 = new RectF(r.left + STROKE_WIDTH, r.top + STROKE_WIDTH, r.right - STROKE_WIDTH, r.bottom - STROKE_WIDTH);
        }

        // Modes outside the eight constants get the default inset but draw nothing.
        switch (mode) {
            case MODE_ALL:
            case MODE_ALL_SELECT:
                canvas.drawRoundRect(r2, rad, rad, paint);
                drawBackground(canvas, paint, r2);
                break;
            case MODE_TOP:
            case MODE_TOP_SELECT:
                drawTopPath(canvas, paint, r2, dx);
                break;
            case MODE_MIDDLE:
            case MODE_MIDDLE_SELECT:
                drawMiddlePath(canvas, paint, r2, dx);
                break;
            case MODE_BOTTOM:
            case MODE_BOTTOM_SELECT:
                drawBottomPath(canvas, paint, r2, dx);
                break;
        }
    }

    /**
     * 如果不是只绘制边框，则需绘制背景
     */
    private boolean needDrawBackground() {
        return fillColor != Color.WHITE;
    }

    /**
     * Left side up, the upper-left arc from 180° sweeping 90° to the top, the top edge, the
     * upper-right arc from 270° to 0°, then down the right side; the bottom stays open unless in
     * MODE_TOP_SELECT.
     */
    private void drawTopPath(Canvas canvas, Paint paint, RectF r, float strokeOffset) {
        Paint borderPaint = new Paint();
        borderPaint.setColor(Color.RED);
        borderPaint.setStrokeWidth(3);

        Path path = new Path();
        path.moveTo(r.left, r.bottom + strokeOffset);
        path.lineTo(r.left, rad);
        RectF leftCornerRect = new RectF(r.left, r.top, r.left + rad + rad, r.top + rad + rad);
        path.arcTo(leftCornerRect, 180, 90, false);
        path.lineTo(r.right - rad, r.top);
        RectF rightCornerRect = new RectF(r.right - rad - rad, r.top, r.right, r.top + rad + rad);
        path.arcTo(rightCornerRect, 270, 90, false);
        path.lineTo(r.right, r.bottom + strokeOffset);

        // Path 无法fillPath，因为在绘制的时候并未闭合，所以需要将该path保存下来
        Path bgPath = new Path(path);

        if (mode == MODE_TOP_SELECT) {
            path.moveTo(r.right, r.bottom);// 避免影响 moveTo，所以需要绘制在后面
            path.lineTo(r.left, r.bottom);
        }
        canvas.drawPath(path, paint);
        if (needDrawBackground()) {
            // Returning to the starting corner closes the copy into a fillable region; the select
            // edge added to path is not part of it.
            bgPath.lineTo(r.left, r.bottom + strokeOffset);
            drawBackground(canvas, paint, bgPath);
        }
    }

    /**
     * Traces down the left, the lower-left arc from 180° back to 90° (a negative sweep runs
     * counterclockwise), the bottom, the lower-right arc to 0°, up the right and across the top,
     * so this mode strokes its own top edge.
     */
    private void drawBottomPath(Canvas canvas, Paint paint, RectF r, float strokeOffset) {
        Path path = new Path();
        path.moveTo(r.left, r.top);
        path.lineTo(r.left, r.bottom - rad);
        RectF leftRect = new RectF(r.left, r.bottom - rad - rad, r.left + rad + rad, r.bottom);
        path.arcTo(leftRect, 180, -90, false);
        path.lineTo(r.right - rad, r.bottom);
        RectF rightRect = new RectF(r.right - rad - rad, r.bottom - rad - rad, r.right, r.bottom);
        path.arcTo(rightRect, 90, -90, false);
        path.lineTo(r.right, r.top);
        path.lineTo(r.left, r.top);
        //  Path 无法fillPath，因为在绘制的时候并未闭合，所以需要将该path保存下来
        Path bgPath = new Path(path);
        canvas.drawPath(path, paint);
        if (needDrawBackground()) {
            drawBackground(canvas, paint, bgPath);
        }
    }

    /**
     * Strokes only the left, top and right edges; the sides reach the cell's full bottom bound to
     * join the next cell's top edge.
     */
    private void drawMiddlePath(Canvas canvas, Paint paint, RectF r, float strokeOffset) {
        Path path = new Path();
        path.moveTo(r.left, r.bottom + strokeOffset);
        path.lineTo(r.left, r.top);
        path.lineTo(r.right, r.top);
        path.lineTo(r.right, r.bottom + strokeOffset);

        // Path 无法fillPath，因为在绘制的时候并未闭合，所以需要将该path保存下来
        Path bgPath = new Path(path);
        if (mode == MODE_MIDDLE_SELECT) {
            path.moveTo(r.right, r.bottom);// 避免影响 moveTo，所以需要绘制在后面
            path.lineTo(r.left, r.bottom);
        }
        canvas.drawPath(path, paint);
        if (needDrawBackground()) {
            bgPath.lineTo(r.left, r.bottom + strokeOffset);
            drawBackground(canvas, paint, bgPath);
        }
    }

    /**
     * Switches the drawable's paint to FILL in fillColor, then restores STROKE and the old colour,
     * since that same paint comes back on every later draw().
     */
    private void drawBackground(Canvas canvas, Paint paint, Path path) {
        if (needDrawBackground()) {
            int oldPaintColor = paint.getColor();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(oldPaintColor);
        }
    }

    private void drawBackground(Canvas canvas, Paint paint, RectF rf) {
        if (needDrawBackground()) {
            int oldPaintColor = paint.getColor();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);

            canvas.drawRoundRect(rf, rad, rad, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(oldPaintColor);
        }
    }
}
