/*
 * Process-wide start-up holder: an Application creates one loader and forwards its own callbacks
 * to it. onBaseContextAttached must come before onCreate for the base context to be used. onCreate
 * publishes the static context and main handler that AndroidUtilities, FileLog and others read,
 * then measures the display and registers the cache and image directories with FileManager.
 * onConfigurationChanged re-measures the display.
 */
package com.welritor.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;

import com.welritor.android.io.FileManager;
import com.welritor.android.log.FileLog;

import java.io.File;
import java.util.HashMap;

/**
 * Process-wide start-up of the framework: the application context, the main-thread handler,
 * display metrics and the media directories of FileManager.
 */
public abstract class ApplicationLoader {

    /**
     * volatile so that other threads see the values set in onCreate; both are null until onCreate
     * runs.
     */
    public static volatile Context applicationContext;
    public static volatile Handler applicationHandler;

    protected final Application application;
    private Context baseContext;

    public ApplicationLoader(Application application) {
        this.application = application;
    }

    public void onCreate() {
        // An application started later in the same process (the host starts one per test) reaches
        // the existing loader through onBaseContextAttached, and its context takes over.
        applicationContext = (baseContext != null ? baseContext : application).getApplicationContext();
        // The handler is bound to the main looper, so runOnUIThread delivers there whichever
        // thread calls it.
        applicationHandler = new Handler(applicationContext.getMainLooper());
        // This runs after the context is set, because checkDisplaySize reads it.
        AndroidUtilities.checkDisplaySize();

        File cacheDir = AndroidUtilities.getCacheDir();
        HashMap<Integer, File> mediaDirs = new HashMap<>();
        mediaDirs.put(FileManager.MEDIA_DIR_CACHE, cacheDir);
        // Images go into a subdirectory of the same cache directory, so they follow whichever of
        // external or internal storage was chosen.
        mediaDirs.put(FileManager.MEDIA_DIR_IMAGE, new File(cacheDir, "images"));
        FileManager.getInstance().setMediaDirs(mediaDirs);
    }

    public void onBaseContextAttached(Context base) {
        baseContext = base;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        AndroidUtilities.checkDisplaySize();
    }

    /**
     * Version code of the installed package, 0 when it cannot be read.
     */
    public static int getAppVersion() {
        // Any package lookup failure falls back to 0, so callers must treat 0 as "unknown".
        try {
            return applicationContext.getPackageManager()
                    .getPackageInfo(applicationContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            FileLog.e(e);
            return 0;
        }
    }
}
