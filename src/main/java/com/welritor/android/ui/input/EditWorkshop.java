/*
 * Stores a Context fixed at construction together with a mutable string key and display name, and
 * adds no behavior of its own beyond holding these three values.
 */
package com.welritor.android.ui.input;

import android.content.Context;

public abstract class EditWorkshop {

    private final Context context;
    private String key;
    private CharSequence name;

    public EditWorkshop(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setName(CharSequence name) {
        this.name = name;
    }

    public CharSequence getName() {
        return name;
    }

}
