/*
 * Freehand drawing view: touch moves extend a Path that is stroked onto an off-screen cache
 * bitmap, and onDraw only copies that bitmap to the screen. Each finished stroke joins an undo
 * list capped at twenty. Strokes pushed out of it are painted into a base bitmap, so undo and redo
 * rebuild the cache from the base bitmap plus the remaining list. Both bitmaps are made on the
 * first move, at the view's size at that moment.
 */
package com.welritor.xsupport.ui.drawingboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welritor.android.AndroidUtilities;
import com.welritor.xsupport.ui.drawingboard.model.DrawingStepInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 手写板
 */
public class DrawingBoard extends View {

    /**
     * Cap for both the undo and redo lists; at the cap the oldest entry is removed.
     */
    private static final int RECORD_COUNT = 20;

    private Paint mPaint;
    private Path mPath;
    private float lastX;
    private float lastY;

    /**
     * Strokes currently shown, oldest first; redoList holds undone strokes, newest last, and is
     * emptied whenever a new stroke finishes.
     */
    private List<DrawingStepInfo> undoList = new ArrayList<>();
    private List<DrawingStepInfo> redoList = new ArrayList<>();

    private Canvas mCacheCanvas;
    private Bitmap mCacheBitMap;

    /**
     * Holds the strokes dropped from undoList so that repainting keeps them.
     */
    private Canvas mBaseCanvas;
    private Bitmap mBaseBitMap;

    public DrawingBoard(Context context) {
        this(context, null);
    }

    public DrawingBoard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawingBoard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setColor(0xff212121);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeWidth(AndroidUtilities.dp(5));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);

        mPath = new Path();
    }

    /**
     * 创建与控件同尺寸的缓存位图，路径先绘制到该位图上
     */
    private void initCache() {
        // Bitmap.createBitmap throws for a zero width or height, so this relies on the view being
        // laid out; it is only reached from ACTION_MOVE.
        mCacheBitMap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mCacheCanvas = new Canvas(mCacheBitMap);
        mBaseBitMap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mBaseCanvas = new Canvas(mBaseBitMap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCacheBitMap != null) {
            canvas.drawBitmap(mCacheBitMap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Midpoint of the previous and current touch points, used as the quadratic control point:
        // last (10,10) and now (20,30) give control (15,20) ending at (20,30). On ACTION_DOWN it
        // is computed but not used.
        float mtx = (lastX + x) / 2;
        float mty = (lastY + y) / 2;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.quadTo(mtx, mty, x, y);
                if (mCacheCanvas == null || mCacheBitMap == null) {
                    initCache();
                }
                // The whole stroke so far is drawn onto the cache again on each move.
                mCacheCanvas.drawPath(mPath, mPaint);
                invalidate();
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // A tap with no move still saves a step, though no cache exists yet, so nothing
                // was painted for it.
                saveDrawingStep();
                mPath.reset();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * save draw step
     */
    private void saveDrawingStep() {
        DrawingStepInfo drawingStepInfo = new DrawingStepInfo(mPaint, mPath);
        redoList.clear();
        // The oldest step is burned into the base bitmap so it stays visible after later repaints
        // but can no longer be undone; if the base bitmap does not exist yet it is simply
        // discarded.
        if (undoList.size() >= RECORD_COUNT) {
            DrawingStepInfo dropped = undoList.remove(0);
            if (mBaseCanvas != null) {
                mBaseCanvas.drawPath(dropped.path, dropped.paint);
            }
        }
        undoList.add(drawingStepInfo);
    }

    /**
     * Moves the last stroke to the redo list and repaints the remaining strokes.
     */
    public void undo() {
        if (undoList.size() > 0) {
            DrawingStepInfo drawingStepInfo = undoList.remove(undoList.size() - 1);
            if (redoList.size() >= RECORD_COUNT) {
                redoList.remove(0);
            }
            redoList.add(drawingStepInfo);
            redrawSteps();
        }
    }

    public void redo() {
        if (redoList.size() > 0) {
            undoList.add(redoList.remove(redoList.size() - 1));
            redrawSteps();
        }
    }

    private void redrawSteps() {
        if (mCacheBitMap != null) {
            // Order matters: clear, then the base bitmap of dropped strokes, then the remaining
            // steps oldest first so newer strokes lie on top.
            mCacheBitMap.eraseColor(Color.TRANSPARENT);
            if (mBaseBitMap != null) {
                mCacheCanvas.drawBitmap(mBaseBitMap, 0, 0, null);
            }
            for (DrawingStepInfo step : undoList) {
                mCacheCanvas.drawPath(step.path, step.paint);
            }
        }
        invalidate();
    }

    public void clear() {
        // Empties both histories and both bitmaps; the bitmaps themselves are kept for reuse.
        undoList.clear();
        redoList.clear();
        if (mCacheBitMap != null) {
            mCacheBitMap.eraseColor(Color.TRANSPARENT);
        }
        if (mBaseBitMap != null) {
            mBaseBitMap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    public Bitmap buildBitmap() {
        buildDrawingCache();
        Bitmap drawingCache = getDrawingCache();
        // Copies the drawing cache before destroyDrawingCache() releases it.
        Bitmap bitmap = Bitmap.createBitmap(drawingCache);
        destroyDrawingCache();
        return bitmap;
    }

    public interface Delegate {
    }
}
