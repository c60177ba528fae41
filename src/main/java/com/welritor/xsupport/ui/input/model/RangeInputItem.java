/*
 * Items that accept minimum and maximum bounds given as strings.
 */
package com.welritor.xsupport.ui.input.model;

public interface RangeInputItem {

    void setMin(String min);

    void setMax(String max);

}
