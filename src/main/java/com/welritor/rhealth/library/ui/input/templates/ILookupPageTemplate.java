/*
 * Lookup contract: the labels to choose from, the key at a chosen index, and the display text.
 */
package com.welritor.rhealth.library.ui.input.templates;

import java.util.List;

public interface ILookupPageTemplate extends ICustomInputTemplate {

    List<String> getValueEntities();

    String getSelectedKey(int selectItemIndex);

    CharSequence createValue();

}
