package com.welritor.rhealth.doctor.ui.multiType.category;

import android.support.annotation.NonNull;

/**
 * Base item holding the mutable isChecked flag that the selectable item classes extend.
 */
public class SelectCategory {
    public @NonNull
    boolean isChecked;

    public SelectCategory(@NonNull boolean isChecked) {
        this.isChecked = isChecked;
    }
}
