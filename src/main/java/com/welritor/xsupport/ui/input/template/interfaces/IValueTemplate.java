package com.welritor.xsupport.ui.input.template.interfaces;

/**
 * Text row contract: a String value plus edit input type, length and line limits, allowed digits
 * and a hint.
 */
public interface IValueTemplate extends IBasePageTemplate {

    String getDataValue();

    int getEditInputType();

    int getMaxLength();

    int getMinLength();

    int getMaxLines();

    String getDigits();

    CharSequence getHint();
}
