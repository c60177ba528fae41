package com.welritor.rhealth.doctor;

import android.app.Application;

import com.welritor.rhealth.library.LibApplication;

/**
 * The app's application base. Its loader is the running application itself, which hands out the
 * Application for callers outside an activity (ApplicationLike.loader.getApplication()).
 */
public abstract class ApplicationLike extends LibApplication {
    public static volatile ApplicationLike loader;

    @Override
    public void onCreate() {
        loader = this;
        super.onCreate();
    }

    public Application getApplication() {
        return this;
    }
}
