/*
 * init calls Glide.get with the application, so the Glide singleton is built at that point rather
 * than on the first load.
 */
package com.welritor.images;

import android.app.Application;

import com.bumptech.glide.Glide;

/**
 * Image pipeline set-up: CloudImageView loads through Glide, which this brings up at start.
 */
public class CloudImagesManager {

    public static void init(Application application) {
        Glide.get(application);
    }
}
