/*
 * Marker contract for time templates, adding no members.
 */
package com.welritor.rhealth.library.ui.input.templates;

public interface ITimePageTemplate extends ICustomInputTemplate {

}
