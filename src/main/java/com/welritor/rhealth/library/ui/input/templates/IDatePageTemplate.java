/*
 * Marker contract for date templates, adding no members.
 */
package com.welritor.rhealth.library.ui.input.templates;

public interface IDatePageTemplate extends ICustomInputTemplate {
}
