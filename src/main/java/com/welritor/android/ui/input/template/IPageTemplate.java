/*
 * Interface for a form field, exposing its key, display name, input type and enabled state, with
 * onUpdateValue taking a Bundle of values to apply.
 */
package com.welritor.android.ui.input.template;

import android.os.Bundle;

/**
 * A field of a form page: its key, name, input type and how a page result updates it.
 */
public interface IPageTemplate {

    int getInputType();

    String getKey();

    CharSequence getName();

    boolean isEnable();

    void onUpdateValue(Bundle values);
}
