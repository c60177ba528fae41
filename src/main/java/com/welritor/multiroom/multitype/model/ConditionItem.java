/*
 * A single-text row model; ConditionProvider shows content in a ConditionCell.
 */
package com.welritor.multiroom.multitype.model;

public class ConditionItem {
    public String content;
    public ConditionItem(String content) {
        this.content = content;
    }
}
