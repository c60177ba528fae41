/*
 * Selectable input row holding a title, a hint and the current value, with isChecked from
 * SelectCategory.
 */
package com.welritor.rhealth.doctor.ui.multiType.category;

import android.support.annotation.NonNull;

public class TitleInputCategory extends SelectCategory {
    public @NonNull String title;
    public @NonNull String hint;
    public @NonNull String value;

    public TitleInputCategory(@NonNull boolean isChecked, @NonNull String title, @NonNull String hint, @NonNull String value) {
        super(isChecked);
        this.title = title;
        this.hint = hint;
        this.value = value;
    }
}
