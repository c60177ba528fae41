/*
 * Describes one room member, the current user included, by id, nickname, avatar and accelerated
 * play URL, and sends it through Android Parcels. The Parcel constructor reads the four strings in
 * exactly the order writeToParcel writes them, which is not the argument order of the public
 * constructor. hashCode depends only on userID.
 */
package com.welritor.multiroom.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 房间用户基本信息
 * 包括当前用户
 */

public class PusherInfo implements Parcelable {

    public String userID;
    public String userName;
    public String accelerateURL;    //加速拉流地址
    public String userAvatar;

    public PusherInfo() {
    }

    /**
     * The argument order puts userAvatar before accelerateURL, the reverse of the Parcel order.
     */
    public PusherInfo(String userID, String userName, String userAvatar, String accelerateURL) {
        this.userID = userID;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.accelerateURL = accelerateURL;
    }

    protected PusherInfo(Parcel in) {
        this.userID = in.readString();
        this.userName = in.readString();
        this.accelerateURL = in.readString();
        this.userAvatar = in.readString();
    }

    public static final Creator<PusherInfo> CREATOR = new Creator<PusherInfo>() {
        @Override
        public PusherInfo createFromParcel(Parcel in) {
            return new PusherInfo(in);
        }

        @Override
        public PusherInfo[] newArray(int size) {
            return new PusherInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userID);
        dest.writeString(userName);
        dest.writeString(accelerateURL);
        dest.writeString(userAvatar);
    }

    /**
     * The hash uses userID alone, so userID must be non-null before an instance goes into a hashed
     * collection.
     */
    @Override
    public int hashCode() {
        return userID.hashCode();
    }

    @Override
    public String toString() {
        return "PusherInfo{" +
                "userID='" + userID + '\'' +
                ", userName='" + userName + '\'' +
                ", accelerateURL='" + accelerateURL + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                '}';
    }
}
