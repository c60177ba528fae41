package com.welritor.xsupport.ui.input.template.interfaces;

/**
 * Numeric text row contract that adds a minimum, a maximum and a scale to IValueTemplate.
 */
public interface INumberTemplate extends IValueTemplate {

    float getMax();

    float getMin();

    int getScale();
}
