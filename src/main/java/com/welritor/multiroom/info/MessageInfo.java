/*
 * Gathers what is needed to open or join a video chat room: IM credentials, user profile, room
 * identity, room mode, and consultation and patient ids. The twelve-argument constructor sets
 * every field at once. The Builder instead starts from the current UserVideoSession config plus
 * fixed defaults, lets callers override pairs of fields through chained with... calls, and build
 * copies that state into a new instance. The credentials are copied once, when the Builder is
 * constructed, so a login that completes after the Builder exists does not change them.
 */
package com.welritor.multiroom.info;

import com.welritor.multiroom.account.UserVideoSession;

/**
 * 消息信息
 */

public class MessageInfo {

    public long sdkAppID;        //接入时Application的id
    public String accType;      //接入时Application的用户体系类型
    public String userID;        //用户 id
    public String userSig;        //用户 id 对应的票据。

    public String userName;    //用户昵称
    public String userAvatar;  //头像地址

    public String roomName;
    public String roomId;

    public boolean createRoom;

    public int chatType;

    public String inquisitionId;// 询诊ID
    public String patientId;// 患者ID

    public MessageInfo(){
    }

    /**
     * Assigns all twelve values as given; the int sdkAppID widens to long.
     */
    public MessageInfo(int sdkAppID, String accType, String userID, String userName, String userAvatar, String userSig, String roomName, String roomId, boolean createRoom, int chatType, String inquisitionId, String patientId) {
        this.sdkAppID = sdkAppID;
        this.accType = accType;
        this.userID = userID;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.userSig = userSig;
        this.roomName = roomName;
        this.roomId = roomId;
        this.createRoom = createRoom;
        this.chatType = chatType;
        this.inquisitionId = inquisitionId;
        this.patientId = patientId;
    }


    /**
     * imVideoConfig must be declared before the four credential fields because field initializers
     * run in textual order and those fields read it.
     */
    public static class Builder {
        // The session config as it is when the builder is made, so a later login is seen.
        private final UserVideoSession.IMVideoConfig imVideoConfig = UserVideoSession.getInstance().getConfig();
        //配置
        private long sdkAppID = imVideoConfig == null ? 0 : imVideoConfig.appID;        //接入时Application的id
        /**
         * With no session config, sdkAppID falls back to 0 and the three credential strings to
         * empty; appType is turned into text with String.valueOf.
         */
        private String accType = imVideoConfig == null ? "" : String.valueOf(imVideoConfig.appType);      //接入时Application的用户体系类型
        private String userID = imVideoConfig == null ? "" : imVideoConfig.userID;        //用户 id
        private String userSig = imVideoConfig == null ? "" : imVideoConfig.userSign;        //用户 id 对应的票据。

        /**
         * userName is the only field with no default, so build leaves it null unless withUserInfo
         * is called.
         */
        private String userName;    //用户昵称
        private String userAvatar = "";  //头像地址

        private String roomName = "";
        private String roomId = "";

        /**
         * By default the Builder asks for a new room with chatType 0; withCreateRoom overrides
         * both values together.
         */
        private boolean createRoom = true;  //创建房间;
        private int chatType = 0;

        private String inquisitionId = "";// 询诊ID
        private String patientId = "";// 患者ID

        public Builder() {

        }
        //设置配置参数
        public Builder withSdkInfo(long sdkAppID,String accType){
            this.sdkAppID = sdkAppID;
            this.accType = accType;
            return this;
        }
        //设置用户参数,所在的IM账户和IM票据;
        public Builder withUserIM(String userID,String userSig){
            this.userID = userID;
            this.userSig = userSig;
            return this;
        }
        //设置userAvatar用户的信息;
        public Builder withUserInfo(String userName,String userAvatar){
            this.userName = userName;
            this.userAvatar = userAvatar;
            return this;
        }
        //设置房间主要信息;
        public Builder withRoomInfo(String roomId,String roomName){
            this.roomId = roomId;
            this.roomName = roomName;
            return this;
        }
        //设置创建房间模式;
        public Builder withCreateRoom(boolean createRoom,int chatType){
            this.createRoom = createRoom;
            this.chatType = chatType;
            return this;
        }

        //设置病历信息;
        public Builder withPatientInfo(String inquisitionId,String patientId){
            this.inquisitionId = inquisitionId;
            this.patientId = patientId;
            return this;
        }

        /**
         * Copies the current Builder state into a fresh MessageInfo. The Builder stays usable, so
         * calling build again after more setters gives a second, separate instance.
         */
        public MessageInfo build(){
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.accType = accType;
            messageInfo.sdkAppID = sdkAppID;
            messageInfo.userID = userID;
            messageInfo.userName = userName;
            messageInfo.userAvatar = userAvatar;
            messageInfo.userSig = userSig;
            messageInfo.roomId = roomId;
            messageInfo.roomName = roomName;
            messageInfo.createRoom = createRoom;
            messageInfo.chatType = chatType;
            messageInfo.inquisitionId = inquisitionId;
            messageInfo.patientId = patientId;
            return messageInfo;
        }
    }
}
