/*
 * Draws three dots across its bounds and, while started, highlights one at a time by cycling frame
 * through 0, 1, 2 every 150ms. Frames advance only through scheduleSelf, so the drawable needs a
 * Callback, normally the view showing it. stop resets to frame 0 and redraws with all dots dimmed.
 */
package com.welritor.rhealth.library.ui.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.welritor.android.AndroidUtilities;

/**
 * 三个依次闪烁的圆点,表示正在连接
 */
public class TypingDotsDrawable extends Drawable implements Runnable {
    private static final long FRAME_TIME = 150;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private boolean started = false;
    private int frame = 0;

    public TypingDotsDrawable(int color) {
        this.color = color;
        paint.setColor(color);
    }

    public void start() {
        started = true;
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_TIME);
    }

    public void stop() {
        started = false;
        unscheduleSelf(this);
        frame = 0;
        invalidateSelf();
    }

    @Override
    public void run() {
        // A run that still arrives after stop does nothing and does not schedule another frame.
        if (!started) {
            return;
        }
        // Frames go 0, 1, 2, 0, and so on.
        frame = (frame + 1) % 3;
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_TIME);
    }

    @Override
    public void draw(Canvas canvas) {
        float radius = AndroidUtilities.dp(2);
        float y = getBounds().centerY();
        for (int i = 0; i < 3; i++) {
            // The current dot gets the full alpha of the given colour and the others a third, e.g.
            // 255 and 85.
            paint.setAlpha(started && i == frame ? Color.alpha(color) : Color.alpha(color) / 3);
            // Centres sit at radius, 4·radius and 7·radius from the left, i.e. 2dp, 8dp and 14dp,
            // so the last dot ends at 16dp, inside the 18dp intrinsic width.
            canvas.drawCircle(getBounds().left + radius + i * radius * 3, y, radius, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return AndroidUtilities.dp(18);
    }

    @Override
    public int getIntrinsicHeight() {
        return AndroidUtilities.dp(10);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
