/*
 * Exercises CameraTools' two image sources, the camera and the gallery. Each ends in
 * onActivityResult with the matching request code, after which the tool writes a small and a big
 * JPEG and passes their paths to the delegate. Each test writes a real JPEG of known size where
 * the tool will read it. It then polls until the delegate fires and checks the decoded size of
 * both outputs.
 */
package com.welritor.android.io.image;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraToolsTest {

    private Activity activity;
    /**
     * Filled by the delegate, with the small path at 0 and the big path at 1; a non-null big path
     * is the completion signal.
     */
    private final String[] result = new String[2];
    private CameraTools cameraTools;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots it read first in a static cache; each test has directories of its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        cameraTools = new CameraTools(activity, new CameraTools.Delegate() {
            @Override
            public void onProcessCompleted(String smallPath, String bigPath) {
                result[0] = smallPath;
                result[1] = bigPath;
            }
        });
    }

    @Test
    public void cameraPhotoIsSavedAsSmallAndBigJpeg() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        cameraTools.openCamera();
        // The capture intent carries an output Uri, but the test writes the photo to
        // currentPicturePath itself in place of a camera app.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        writeJpeg(new File(cameraTools.currentPicturePath), 1600, 1200);

        // 4097 is the code used for the camera result here. The 1600x1200 photo comes out 200x150
        // small and 800x600 big, both keeping its 4:3 ratio.
        cameraTools.onActivityResult(4097, Activity.RESULT_OK, null);
        awaitResult();
        assertSize(result[0], 200, 150);
        assertSize(result[1], 800, 600);
    }

    @Test
    public void galleryPickIsScaledButNeverBelowMinimum() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
        // A 5:1 strip, 2000 wide and 400 high, so the height limit decides the big copy's size.
        writeJpeg(picked, 2000, 400);

        cameraTools.openPicture();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        cameraTools.onActivityResult(4098, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        awaitResult();
        // The small copy is 200 wide, so its height is 400 * 200 / 2000 = 40.
        assertSize(result[0], 200, 40);
        // loaded at half size (1000x200); fitting 800 wide would leave it below 320 high, so the
        // big copy keeps that size
        assertSize(result[1], 1000, 200);
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, and runs main-looper tasks each round so
     * a delegate call posted there can run.
     */
    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 500 && result[1] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(result[1]);
    }

    private static void writeJpeg(File file, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Creates the parent directory, since the picture path may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void assertSize(String path, int w, int h) {
        assertTrue(path, new File(path).isFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, so the size is read without loading pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals(w, options.outWidth);
        assertEquals(h, options.outHeight);
    }
}
