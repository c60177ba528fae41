package com.welritor.xsupport.ui.input.template.interfaces;

/**
 * Date row contract that adds a flag telling whether a time field is also needed.
 */
public interface IDateTimeTemplate extends IDateTemplate {

    boolean needTimeField();
}
