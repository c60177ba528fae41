package com.welritor.xsupport.ui.input.template.interfaces;

import java.util.List;

/**
 * Relation row contract exposing getSuperClassKey and getNextNextClassKeys as its extra members.
 */
public interface IRelationTemplate extends IBasePageTemplate {

    String getSuperClassKey();

    List<String> getNextNextClassKeys();
}
