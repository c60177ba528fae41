package com.welritor.xsupport.ui.input.template.interfaces;

import android.util.Pair;

import com.welritor.android.ui.input.template.IPageTemplate;

/**
 * Contract shared by every input template used by the workshop.
 */
public interface IBasePageTemplate extends IPageTemplate {

    /**
     * First of the pair is validity, second the message to show when invalid.
     */
    Pair<Boolean, String> checkValueSafe(String V);

    Object getDataValue();

    boolean isMust();

    CharSequence getHint();

    CharSequence getTip();
}
