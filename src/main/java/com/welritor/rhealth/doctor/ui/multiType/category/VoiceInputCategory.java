/*
 * Selectable row holding text, a time string, a pressed flag and a needDivider flag; isChecked
 * comes from SelectCategory.
 */
package com.welritor.rhealth.doctor.ui.multiType.category;

import android.support.annotation.NonNull;

public class VoiceInputCategory extends SelectCategory {
    public @NonNull String text;
    public @NonNull String time;
    public @NonNull boolean pressed;
    public @NonNull boolean needDivider;

    public VoiceInputCategory(@NonNull boolean isChecked, @NonNull String text, @NonNull String time, @NonNull boolean pressed, @NonNull boolean needDivider) {
        super(isChecked);
        this.text = text;
        this.time = time;
        this.pressed = pressed;
        this.needDivider = needDivider;
    }
}
