/*
 * Checks CloudImageView under Robolectric with native graphics. The factory starts it as
 * center-crop with the given placeholder, and an empty path keeps that placeholder. The Fresco
 * scale type is mirrored onto the ImageView scale type, and rounded corners are clipped when the
 * view is drawn into a bitmap.
 */
package com.welritor.images.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudImageViewTest {

    @Test
    public void placeholderResourceScaleAndRoundCorners() {
        ColorDrawable placeholder = new ColorDrawable(Color.GRAY);
        CloudImageView view = CloudImageView.create(RuntimeEnvironment.getApplication(), placeholder);
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());
        // An empty path loads nothing, so the drawable must still be the very placeholder object
        // passed to create.
        view.setImagePath("");
        assertSame(placeholder, view.getDrawable());
        view.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        assertEquals(ImageView.ScaleType.FIT_CENTER, view.getScaleType());

        view.setImagePath(android.R.drawable.ic_delete);
        view.setImageDrawable(new ColorDrawable(Color.BLUE));
        view.setRound(10);
        // With radius 10 on a 40 by 40 view, pixel (0,0) lies outside the rounded corner and stays
        // transparent. The centre (20,20) shows the blue drawable, because the drawable set last
        // wins over the resource path.
        view.layout(0, 0, 40, 40);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));
        assertEquals(Color.BLUE, bitmap.getPixel(20, 20));
    }
}
