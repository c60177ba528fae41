/*
 * Common contract for input rows: a value check giving a flag and message, the value, a required
 * flag, a hint and a tip.
 */
package com.welritor.xsupport.ui.input.template.interfaces;

import android.util.Pair;

import com.welritor.rhealth.library.ui.input.templates.ICustomInputTemplate;

public interface IBasePageTemplate extends ICustomInputTemplate {

    Pair<Boolean, String> checkValueSafe(String V);

    Object getDataValue();

    boolean isMust();

    CharSequence getHint();

    CharSequence getTip();
}
