/*
 * Base application class that sets up shared libraries when the process starts. It creates an
 * ApplicationLoader lazily and forwards lifecycle calls to it. It then initialises the network
 * connection manager and the cloud image manager and turns off both request and file logging.
 * Subclasses can override enableXHttpDebug to turn on HTTP debugging.
 */
package com.welritor.rhealth.library;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.DefaultApplicationLoader;
import com.welritor.android.log.FileLog;
import com.welritor.android.network.request.ConnectManager;
import com.welritor.android.www.XConnectionManager;
import com.welritor.images.CloudImagesManager;

public abstract class LibApplication extends MultiDexApplication {
    public static volatile boolean DRAW_LOGO = false;

    public static volatile ApplicationLoader loader = null;

    @Override
    public void onCreate() {
        super.onCreate();
        getLoader().onCreate();

        XConnectionManager.getInstance().initDefault(this, enableXHttpDebug());
        CloudImagesManager.init(this);

        ConnectManager.setEnableLog(false);
        FileLog.setEnableLog(false);
    }

    protected boolean enableXHttpDebug() {
        return false;
    }

    public static boolean enableDrawLogo() {
        return DRAW_LOGO;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the context reaches the loader here only if
        // the public static field was already assigned.
        if (loader != null) {
            loader.onBaseContextAttached(base);
        }
    }

    private synchronized ApplicationLoader getLoader() {
        if (loader == null) {
            loader = new DefaultApplicationLoader(this);
        }
        return loader;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getLoader().onConfigurationChanged(newConfig);
        // Any exception thrown while re-measuring the display is printed rather than rethrown.
        try {
            AndroidUtilities.checkDisplaySize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
