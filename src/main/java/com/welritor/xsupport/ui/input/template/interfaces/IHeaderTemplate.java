package com.welritor.xsupport.ui.input.template.interfaces;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Header row contract: a toggleable expand state, whether expanding applies, JSON data, and update
 * function and parameter strings.
 */
public interface IHeaderTemplate extends IBasePageTemplate {

    void toggleExpanded();

    boolean isExpanded();

    boolean needExpand();

    JsonNode getData();

    String getUpdateFunc();

    String getUpdateParams();
}
