/*
 * Photo list item that carries an image URL, an image resource int and a file URL side by side. It
 * also holds info text, a divider flag and a background int. The constructor copies all six as
 * given and does not choose between the image sources.
 */
package com.welritor.rhealth.doctor.ui.multiType.category;

import android.support.annotation.NonNull;

public class PhotoCategory {
    public @NonNull
    String imageUrl;
    public @NonNull
    int imageRes;
    public @NonNull
    String fileUrl;
    public @NonNull String info;
    public @NonNull boolean needDivider;
    public @NonNull
    int background;

    public PhotoCategory(@NonNull String imageUrl, @NonNull int imageRes, @NonNull String fileUrl, @NonNull String
            info, @NonNull boolean needDivider, @NonNull int background) {
        this.imageUrl = imageUrl;
        this.imageRes = imageRes;
        this.fileUrl = fileUrl;
        this.info = info;
        this.needDivider = needDivider;
        this.background = background;
    }
}
