package com.welritor.xsupport.ui.input.template.interfaces;

import java.util.List;

/**
 * Choice row contract: single or multiple selection, key and value lists, and the selected key at
 * a position.
 */
public interface ILookupTemplate extends IBasePageTemplate {

    boolean isMultiple();

    String getDataValue();

    List<String> getKeyEntities();

    List<String> getValueEntities();

    String getSelectedKey(int position);
}
