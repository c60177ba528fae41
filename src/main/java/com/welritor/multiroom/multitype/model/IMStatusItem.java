/*
 * A status row model: the name and value to display, plus position and isStatus, which
 * IMStatusProvider uses to choose the tap action.
 */
package com.welritor.multiroom.multitype.model;

public class IMStatusItem {
    public String statusName, statusContent;
    public int position;
    public boolean isStatus;
    public IMStatusItem(String statusName, String statusContent, int position, boolean isStatus) {
        this.statusName = statusName;
        this.statusContent = statusContent;
        this.position = position;
        this.isStatus = isStatus;
    }
}
