package com.welritor.xsupport.ui.input.template.interfaces;

import java.util.Calendar;

/**
 * Date row contract: it narrows the value to a Calendar and adds min and max bounds and a display
 * format.
 */
public interface IDateTemplate extends IBasePageTemplate {

    Calendar getDataValue();

    Calendar getMinDate();

    Calendar getMaxDate();

    String getDateFormat();

}
