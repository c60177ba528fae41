/*
 * Static helpers read ApplicationLoader.applicationContext and applicationHandler, so they work
 * only after ApplicationLoader.onCreate has set both. checkDisplaySize fills density, displaySize
 * and displayMetrics, and dp and getCurrentActionBarHeight then read density. The remaining
 * helpers wrap one platform call each: the main-thread handler, the input method manager, and the
 * cache, image-directory and content-resolver lookups that hand files and paths to other screens.
 */
package com.welritor.android;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.welritor.android.io.FileManager;
import com.welritor.android.log.FileLog;
import com.welritor.android.utils.TextFormatUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Display metrics, dp conversion, keyboard, main-thread and file helpers shared by every screen.
 */
public class AndroidUtilities {

    /**
     * Stays 1 until checkDisplaySize runs, so dp returns unscaled values before start-up.
     */
    public static float density = 1;
    /**
     * Both objects are filled in place by Display, so references held elsewhere see every refresh.
     */
    public static Point displaySize = new Point();
    public static DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * Rounds up, so a nonzero size never collapses: at density 1.5, dp(10) gives 15 and dp(1)
     * gives ceil(1.5) = 2.
     */
    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(density * value);
    }

    /**
     * Called from onCreate and on each configuration change, for example a rotation that swaps the
     * width and height of displaySize.
     */
    public static void checkDisplaySize() {
        try {
            density = ApplicationLoader.applicationContext.getResources().getDisplayMetrics().density;
            WindowManager manager = (WindowManager) ApplicationLoader.applicationContext.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                Display display = manager.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(displayMetrics);
                    display.getSize(displaySize);
                }
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    /**
     * True for the large and the xlarge size classes, because both compare at or above SIZE_LARGE
     * after masking.
     */
    public static boolean isTablet() {
        return (ApplicationLoader.applicationContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * A tablet takes 64 dp whatever its orientation; a phone takes 48 dp in landscape and 56 dp
     * otherwise.
     */
    public static int getCurrentActionBarHeight() {
        if (isTablet()) {
            return dp(64);
        } else if (ApplicationLoader.applicationContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return dp(48);
        }
        return dp(56);
    }

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    /**
     * The delay is in milliseconds. With 0 the runnable goes to the end of the main queue, so it
     * never runs inside the caller's own stack.
     */
    public static void runOnUIThread(Runnable runnable, long delay) {
        if (delay == 0) {
            ApplicationLoader.applicationHandler.post(runnable);
        } else {
            ApplicationLoader.applicationHandler.postDelayed(runnable, delay);
        }
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // The view takes focus first, so the input method has a target when it shows.
        view.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // When no input method is active there is nothing to hide, and the call is skipped.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setTextSize(TextView textView, int size) {
        // The size is in dp units, so it scales with density the same way dp() does.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public static void setMaterialTypeface(TextView textView) {
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }

    public static SpannableStringBuilder replaceTags(String text) {
        return TextFormatUtils.replaceTags(text);
    }

    /**
     * The external cache directory when there is one, else the internal one.
     */
    public static File getCacheDir() {
        // getExternalCacheDir returns null when external storage is missing, and then the internal
        // cache is used.
        File dir = ApplicationLoader.applicationContext.getExternalCacheDir();
        return dir != null ? dir : ApplicationLoader.applicationContext.getCacheDir();
    }

    /**
     * A new, not yet existing JPEG file in the image directory, for the camera to write into.
     */
    public static File generatePicturePath() {
        try {
            File storageDir = FileManager.getInstance().getDirectory(FileManager.MEDIA_DIR_IMAGE);
            // Millisecond precision with Locale.US gives each call its own ASCII name, even for
            // two shots in the same second.
            String date = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
            // Only the File object is built; nothing is created on disk.
            return new File(storageDir, "IMG_" + date + ".jpg");
        } catch (Exception e) {
            FileLog.e(e);
        }
        return null;
    }

    /**
     * File path behind a file:// or content:// Uri, null when it has none.
     */
    public static String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // For content Uris the DATA column is queried and the first row is read.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = null;
            try {
                cursor = ApplicationLoader.applicationContext.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                }
            } catch (Exception e) {
                FileLog.e(e);
            } finally {
                // The finally block closes the cursor even after the return inside the try.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
