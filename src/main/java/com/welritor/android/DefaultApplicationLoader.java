/*
 * A concrete loader with no overrides of its own, using ApplicationLoader's start-up unchanged.
 */
package com.welritor.android;

import android.app.Application;

/**
 * The loader LibApplication creates for itself.
 */
public class DefaultApplicationLoader extends ApplicationLoader {

    public DefaultApplicationLoader(Application application) {
        super(application);
    }
}
