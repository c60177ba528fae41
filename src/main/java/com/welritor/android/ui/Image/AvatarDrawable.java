/*
 * Draws a filled circle in one of seven colours with a centred capital letter, sized to the
 * drawable's bounds. setInfo picks the colour from an id or from the name's hash, and the letter
 * from the name. smallStyle changes both the intrinsic size and the letter's share of the circle.
 */
package com.welritor.android.ui.Image;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.welritor.android.AndroidUtilities;

/**
 * A round placeholder avatar: a coloured circle with the first letter of the name.
 */
public class AvatarDrawable extends Drawable {

    private static final int[] arrColors = {0xffe56555, 0xfff28c48, 0xff8e85ee, 0xff76c84d, 0xff5fbed5, 0xff549cdd, 0xfff2749a};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String letter = "";
    private boolean smallStyle;

    public AvatarDrawable() {
        paint.setColor(arrColors[0]);
        namePaint.setColor(0xffffffff);
    }

    public void setInfo(String name) {
        // A null name maps to id 0 and so to the first colour; otherwise equal names always get
        // the same colour.
        setInfo(name == null ? 0 : name.hashCode(), name);
    }

    public void setInfo(int id, String name) {
        // The remainder is taken before Math.abs, so negative ids still index the array. For
        // example, id -10 gives -10 % 7 = -3, then index 3.
        paint.setColor(arrColors[Math.abs(id % arrColors.length)]);
        // Takes the first character after trimming, upper-cased; a name of only spaces gives an
        // empty letter.
        letter = TextUtils.isEmpty(name) ? "" : name.trim().substring(0, Math.min(1, name.trim().length())).toUpperCase();
        invalidateSelf();
    }

    public void setSmallStyle(boolean value) {
        smallStyle = value;
        invalidateSelf();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), size / 2, paint);
        // The letter's height follows the circle: 40% of the diameter in small style, 50%
        // otherwise.
        namePaint.setTextSize(smallStyle ? size * 0.4f : size * 0.5f);
        Paint.FontMetrics metrics = namePaint.getFontMetrics();
        // Centres the letter horizontally by its measured width, and vertically by moving the
        // baseline half the ascent-plus-descent span below the centre.
        canvas.drawText(letter, bounds.centerX() - namePaint.measureText(letter) / 2, bounds.centerY() - (metrics.ascent + metrics.descent) / 2, namePaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Applies only to the circle's paint; the letter keeps its own alpha.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // 32dp in small style and 48dp otherwise, with the height kept equal to the width.
        return AndroidUtilities.dp(smallStyle ? 32 : 48);
    }

    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }
}
