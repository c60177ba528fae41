/*
 * Immutable user record: every field is final and set once in the constructor, so a changed
 * profile needs a new instance.
 */
package com.welritor.rhealth.library.model;

public class UserEntity {
    public final String userGuid;
    public final String userName;
    public final String nickName;
    public final String phoneNumber;
    public final String avatar;
    public final int sex;

    public UserEntity(String userGuid, String userName, String nickName, String phoneNumber, String avatar, int sex) {
        this.userGuid = userGuid;
        this.userName = userName;
        this.nickName = nickName;
        this.phoneNumber = phoneNumber;
        this.avatar = avatar;
        this.sex = sex;
    }
}
