/*
 * Checkbox template contract: a custom input template whose state can be flipped.
 */
package com.welritor.rhealth.library.ui.input.templates;

public interface ICheckboxPageTemplate extends ICustomInputTemplate {

    void toggleValue();

}
