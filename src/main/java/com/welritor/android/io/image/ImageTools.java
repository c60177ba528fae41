/*
 * Reads pictures and writes scaled copies. loadBitmap decodes twice, first only the bounds to pick
 * a power-of-two sample size and then the pixels. scaleAndSaveImage computes one scale factor from
 * the maximum and optional minimum sizes, never enlarges, and writes a JPEG into FileManager's
 * cache directory under a name built from the MD5 of the source path and the final size. Both
 * return null and log on failure.
 */
package com.welritor.android.io.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.welritor.android.ApplicationLoader;
import com.welritor.android.helper.MD5Helper;
import com.welritor.android.io.FileManager;
import com.welritor.android.log.FileLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Decodes pictures at a bounded size and saves scaled JPEG copies into the cache directory.
 */
public class ImageTools {

    /**
     * A saved copy: the file is &lt;cache dir&gt;/&lt;location&gt;&lt;w&gt;_&lt;h&gt;.jpg.
     */
    public static class PhotoSize {
        /**
         * The MD5 hex of the source path followed by "_"; the width, height and ".jpg" are
         * appended to it to make the file name.
         */
        public String location;
        public int w;
        public int h;
    }

    /**
     * Decodes the file at path, or else the content at uri, sampled down by a power of two towards
     * maxWidth x maxHeight: with useMaxScale until both sides fit, else until one side does. Null
     * when it cannot be decoded.
     */
    public static Bitmap loadBitmap(String path, Uri uri, float maxWidth, float maxHeight, boolean useMaxScale) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass reads only outWidth and outHeight and returns no pixels.
            options.inJustDecodeBounds = true;
            decode(path, uri, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            float scaleW = options.outWidth / maxWidth;
            float scaleH = options.outHeight / maxHeight;
            // For 4000x3000 and a 1000x1000 bound, useMaxScale takes 4 and samples by 4 to give
            // 1000x750; otherwise it takes 3 and samples by 2 to give 2000x1500.
            float scale = useMaxScale ? Math.max(scaleW, scaleH) : Math.min(scaleW, scaleH);
            int sampleSize = 1;
            // This keeps the largest power of two not above scale; any scale below 2 keeps size 1.
            while (sampleSize * 2 <= scale) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            return decode(path, uri, options);
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        }
    }

    private static Bitmap decode(String path, Uri uri, BitmapFactory.Options options) throws Exception {
        // A non-null path wins over uri; the uri is opened anew on each call, once for each decode
        // pass.
        if (path != null) {
            return BitmapFactory.decodeFile(path, options);
        }
        // try-with-resources closes the stream; an open failure propagates to loadBitmap, which
        // logs it and returns null.
        try (InputStream stream = ApplicationLoader.applicationContext.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(stream, null, options);
        }
    }

    public static PhotoSize scaleAndSaveImage(String srcPath, Bitmap bitmap, float maxWidth, float maxHeight, int quality, boolean cache) {
        return scaleAndSaveImage(srcPath, bitmap, maxWidth, maxHeight, quality, cache, 0, 0);
    }

    /**
     * Scales bitmap to fit maxWidth x maxHeight (never up), keeping each side at least
     * minWidth / minHeight as far as the picture allows, and writes it as a JPEG into the cache
     * directory, named after srcPath and the size. The copy always goes to disk, whatever cache
     * says. Null when the bitmap is empty or the file cannot be written.
     */
    public static PhotoSize scaleAndSaveImage(String srcPath, Bitmap bitmap, float maxWidth, float maxHeight, int quality,
                                              boolean cache, int minWidth, int minHeight) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }
        float photoW = bitmap.getWidth();
        float photoH = bitmap.getHeight();
        // The scale is the larger of the two ratios so that both sides fit; for 2000x1000 in
        // 800x800 it is 2.5, giving 800x400.
        float scale = Math.max(photoW / maxWidth, photoH / maxHeight);
        if (minWidth > 0 && minHeight > 0) {
            // The minimum can lower the scale: with 600x600 it is min(3.33, 1.67) = 1.67, giving
            // 1200x600 even though that exceeds the maximum.
            scale = Math.min(scale, Math.min(photoW / minWidth, photoH / minHeight));
        }
        // A scale below 1 would enlarge the picture, so it is raised to 1.
        scale = Math.max(scale, 1);
        PhotoSize size = new PhotoSize();
        size.w = Math.max(1, (int) (photoW / scale));
        size.h = Math.max(1, (int) (photoH / scale));
        // String.valueOf turns a null path into the text "null", so a name is always built.
        size.location = MD5Helper.createMD5(String.valueOf(srcPath)) + "_";
        File file = new File(FileManager.getInstance().getDirectory(FileManager.MEDIA_DIR_CACHE),
                size.location + size.w + "_" + size.h + ".jpg");
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size.w, size.h, true);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        } finally {
            // The input bitmap stays with the caller; only a separate scaled copy is recycled,
            // even when writing fails.
            if (scaled != bitmap) {
                scaled.recycle();
            }
        }
        return size;
    }
}
