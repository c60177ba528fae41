/*
 * Sets the static loader before the library start, so code that runs inside super.onCreate can
 * already reach it. It then reads the manifest meta-data and starts the crash reporter with those
 * values.
 */
package com.welritor.rhealth.doctor;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.welritor.bug.BugConfig;
import com.welritor.bug.BugManager;
import com.welritor.bug.UpdateConfig;
import com.welritor.rhealth.library.LibApplication;

/**
 * The app's application base. Its loader is the running application itself, which hands out the
 * Application for callers outside an activity (ApplicationLike.loader.getApplication()). It starts
 * the crash reporter with the app id and channel of the manifest's meta-data (BUGLY_APPID,
 * BUGLY_APP_CHANNEL).
 */
public abstract class ApplicationLike extends LibApplication {
    /**
     * Volatile, so threads other than the main one see the instance once onCreate has assigned it;
     * it is null before that.
     */
    public static volatile ApplicationLike loader;

    @Override
    public void onCreate() {
        loader = this;
        super.onCreate();
        Bundle meta = getMetaData();
        BugManager.init(this, new BugConfig(meta.getString("BUGLY_APPID"), meta.getString("BUGLY_APP_CHANNEL"),
                getPackageName(), false), new UpdateConfig());
    }

    private Bundle getMetaData() {
        try {
            Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing meta-data block or a failed package lookup gives an empty Bundle, so
            // getString returns null instead of throwing.
            return meta == null ? new Bundle() : meta;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public Application getApplication() {
        return this;
    }
}
