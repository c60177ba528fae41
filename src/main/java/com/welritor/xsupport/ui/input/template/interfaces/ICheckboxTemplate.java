/*
 * Marker contract for checkbox rows; it adds nothing to IBasePageTemplate.
 */
package com.welritor.xsupport.ui.input.template.interfaces;

public interface ICheckboxTemplate extends IBasePageTemplate {

}
