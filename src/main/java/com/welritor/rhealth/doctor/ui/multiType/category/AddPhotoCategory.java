/*
 * Single-field item holding an int res value for its binder.
 */
package com.welritor.rhealth.doctor.ui.multiType.category;

import android.support.annotation.NonNull;

public class AddPhotoCategory {
    @NonNull
    public int res;

    public AddPhotoCategory(@NonNull int res) {
        this.res = res;
    }
}
