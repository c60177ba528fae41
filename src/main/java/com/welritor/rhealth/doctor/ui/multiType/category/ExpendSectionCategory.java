/*
 * Selectable section item with text, an isExpend flag and a needDivider flag; selection comes from
 * SelectCategory.
 */
package com.welritor.rhealth.doctor.ui.multiType.category;

import android.support.annotation.NonNull;

public class ExpendSectionCategory extends SelectCategory {
    public @NonNull String text;
    public @NonNull
    boolean isExpend;
    public @NonNull boolean needDivider;

    public ExpendSectionCategory(@NonNull boolean isChecked, @NonNull String text, @NonNull boolean isExpend, @NonNull boolean needDivider) {
        super(isChecked);
        this.text = text;
        this.isExpend = isExpend;
        this.needDivider = needDivider;
    }
}
