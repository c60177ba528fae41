/*
 * Selectable text row with two separate booleans: isChecked from SelectCategory and its own
 * checked, each set independently by the constructor.
 */
package com.welritor.rhealth.doctor.ui.multiType.category;

import android.support.annotation.NonNull;

public class TextCheckCategory extends SelectCategory {
    public @NonNull String text;
    public @NonNull boolean checked;

    public TextCheckCategory(@NonNull boolean isChecked, @NonNull String text, @NonNull boolean checked) {
        super(isChecked);
        this.text = text;
        this.checked = checked;
    }
}
