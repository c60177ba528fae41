package com.welritor.xsupport.ui.input.template.interfaces;

/**
 * Time row contract whose value is narrowed to a String.
 */
public interface ITimeTemplate extends IBasePageTemplate {

    String getDataValue();
}
