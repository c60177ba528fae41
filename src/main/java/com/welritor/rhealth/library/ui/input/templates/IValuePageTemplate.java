/*
 * What a value page needs from its template: the text value, bounds, line mode, decimal settings
 * and keyboard type.
 */
package com.welritor.rhealth.library.ui.input.templates;

public interface IValuePageTemplate extends ICustomInputTemplate {

    String getDataValue();

    float getMax();

    float getMin();

    boolean isMulti();

    boolean isDecimal();

    int getDecimalPlaces();

    int getEditInputType();
}
