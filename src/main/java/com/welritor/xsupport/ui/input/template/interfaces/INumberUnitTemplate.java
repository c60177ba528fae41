package com.welritor.xsupport.ui.input.template.interfaces;

/**
 * Number row contract that adds a unit string and a default value.
 */
public interface INumberUnitTemplate extends INumberTemplate {

    String getUnit();

    float getDefaultValue();

}
