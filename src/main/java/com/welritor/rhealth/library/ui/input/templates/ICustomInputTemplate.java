/*
 * Contract a page uses to read a template's tip, value, required flag and hint, and to validate
 * typed text.
 */
package com.welritor.rhealth.library.ui.input.templates;

import android.util.Pair;

import com.welritor.android.ui.input.template.IPageTemplate;

public interface ICustomInputTemplate extends IPageTemplate {

    CharSequence getTip();

    <E> E getDataValue();

    Pair<Boolean, String> checkValueSafe(String value);

    boolean isMust();

    CharSequence getHint();
}
