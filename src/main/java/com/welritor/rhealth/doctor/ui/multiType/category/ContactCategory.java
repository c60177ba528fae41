/*
 * Selectable contact row holding a name and a phone number; its checked state comes from
 * SelectCategory.
 */
package com.welritor.rhealth.doctor.ui.multiType.category;

import android.support.annotation.NonNull;

public class ContactCategory extends SelectCategory {
    public @NonNull String name;
    public @NonNull String phone;


    public ContactCategory(@NonNull boolean isChecked, @NonNull String name, @NonNull String phone) {
        super(isChecked);
        this.name = name;
        this.phone = phone;
    }

}
