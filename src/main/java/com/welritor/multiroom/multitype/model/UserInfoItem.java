/*
 * A row model holding a user's avatar, name and consultation time, drawn by UserInfoProvider in an
 * InquisitionItemCell.
 */
package com.welritor.multiroom.multitype.model;

public class UserInfoItem {
    public String avatarUrl;
    public String userName;
    public String inquisitionTime;
    public UserInfoItem(String avatarUrl, String userName, String inquisitionTime) {
        this.avatarUrl = avatarUrl;
        this.userName = userName;
        this.inquisitionTime = inquisitionTime;
    }
}
