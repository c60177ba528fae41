/*
 * Group header item with a groupTitle, an actionText label and a needAction flag.
 */
package com.welritor.rhealth.doctor.ui.multiType.category;

public class GroupTitleCategory {
    public String groupTitle;
    public String actionText;
    public boolean needAction;

    public GroupTitleCategory(String groupTitle, String actionText, boolean needAction) {
        this.groupTitle = groupTitle;
        this.actionText = actionText;
        this.needAction = needAction;
    }

}
