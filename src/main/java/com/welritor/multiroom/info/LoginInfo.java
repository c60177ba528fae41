/*
 * Holds a logged-in IM user's credentials and profile, and passes them between Android components
 * as a Parcelable. The Parcel stores values by position, so writeToParcel and the Parcel
 * constructor must keep the same field order. CREATOR is what the platform calls to rebuild an
 * instance. toString joins every field as name=value; pairs.
 */
package com.welritor.multiroom.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录信息
 */

public class LoginInfo implements Parcelable{

    public long sdkAppID;        //接入时Application的id
    public String accType;      //接入时Application的用户体系类型
    public String userID;        //用户 id
    public String userSig;        //用户 id 对应的票据。

    public String userName;    //用户昵称
    public String userAvatar;  //头像地址

    public LoginInfo(){
    }

    @Override
    public String toString() {
        StringBuilder toString = new StringBuilder();
        // Each field becomes name=value; so for sdkAppID 1400 and userID "u1" the text begins
        // sdkAppID=1400;userID=u1; and a null string field prints as null.
        toString.append(String.format("sdkAppID=%s;",sdkAppID));
        toString.append(String.format("userID=%s;",userID));
        toString.append(String.format("accType=%s;",accType));
        toString.append(String.format("userSig=%s;",userSig));
        toString.append(String.format("userName=%s;",userName));
        toString.append(String.format("userAvatar=%s;",userAvatar));
        return toString.toString();
    }

    /**
     * The int sdkAppID widens into the long field. The argument order is not the field order:
     * userSig comes last here.
     */
    public LoginInfo(int sdkAppID, String accType, String userID, String userName, String userAvatar, String userSig) {
        this.sdkAppID = sdkAppID;
        this.accType = accType;
        this.userID = userID;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.userSig = userSig;
    }

    /**
     * Reads the same five strings and sdkAppID in the same order writeToParcel writes them.
     */
    protected LoginInfo(Parcel in) {
        userID = in.readString();
        userName = in.readString();
        userAvatar = in.readString();
        accType = in.readString();
        userSig = in.readString();
        sdkAppID = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userID);
        dest.writeString(userName);
        dest.writeString(userAvatar);
        dest.writeString(accType);
        dest.writeString(userSig);
        // sdkAppID is written last as a long, so the constructor must read it last with readLong
        // or the string reads before it would misalign.
        dest.writeLong(sdkAppID);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel in) {
            return new LoginInfo(in);
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };
}
