/*
 * Records one drawing stroke. The constructor copies the paint and the path, so later edits to the
 * caller's objects leave the stored stroke unchanged.
 */
package com.welritor.xsupport.ui.drawingboard.model;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * 一笔绘制记录，保存当时画笔与路径的副本
 */
public class DrawingStepInfo {
    public final Paint paint;
    public final Path path;

    public DrawingStepInfo(Paint paint, Path path) {
        this.paint = new Paint(paint);
        this.path = new Path(path);
    }
}
