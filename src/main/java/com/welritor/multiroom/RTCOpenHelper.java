/*
 * Turns launch options held in a Bundle into video-room screens or a MessageInfo. The KEY_
 * constants are the Bundle keys that callers fill and that ConvertToMessageInfo reads. The two
 * open methods do no checking of their own; each hands the whole Bundle to the target activity's
 * static openVideoSession.
 */
package com.welritor.multiroom;

import android.content.Context;
import android.os.Bundle;

import com.welritor.multiroom.activity.RTCMultiChatRoomActivity;
import com.welritor.multiroom.activity.RTCRoomActivity;
import com.welritor.multiroom.info.MessageInfo;

public class RTCOpenHelper {

    public static final String KEY_USERNAME = "KEY_USERNAME";
    public static final String KEY_USERAVATAR = "KEY_USERAVATAR";

    public static final String KEY_ROOMID = "KEY_ROOMID";
    public static final String KEY_ROOMNAME = "KEY_ROOMNAME";

    public static final String KEY_CHAT_TYPE = "KEY_CHAT_TYPE";

    public static final String KEY_CREATE_ROOM = "KEY_CREATE_ROOM";

    public static final String KEY_ACCTYPE = "KEY_ACCTYPE";
    public static final String KEY_APPOINT_IMID = "KEY_APPOINT_IMID";
    public static final String KEY_APPOINT_GUID = "KEY_APPOINT_GUID";

    public static final String KEY_USERID = "KEY_USERID";
    public static final String KEY_USERSIGN = "KEY_USERSIGN";
    public static final String KEY_TXIM_SDK_APPID = "KEY_TXIM_SDK_APPID";


    /**
     * Opens the multi-user chat room screen, which reads its own keys from the options.
     */
    public static void OpenRTCRoomActivity(Context context, Bundle options) {
        RTCMultiChatRoomActivity.openVideoSession(context, options);
    }

    /**
     * Opens the single room screen; InquisitionDetailsActivity uses this path and passes only the
     * appointment GUID and the patient IM ID.
     */
    public static void OpenRTCActivity(Context context, Bundle options) {
        RTCRoomActivity.openVideoSession(context, options);
    }

    /**
     * Builds a MessageInfo from launch options: user, room and appointment keys. A missing
     * KEY_CHAT_TYPE means type 0, and a missing KEY_CREATE_ROOM reads as false, so a bare bundle
     * yields a join of type 0.
     */
    public static MessageInfo ConvertToMessageInfo(Context context, Bundle options) {
        // Bundle.getString without a default yields null for an absent key, so a missing user name
        // or avatar reaches the builder as null, while room and appointment keys fall back to "".
        String userName = options.getString(RTCOpenHelper.KEY_USERNAME);
        String userAvatar = options.getString(RTCOpenHelper.KEY_USERAVATAR);
        boolean isCreate = options.getBoolean(RTCOpenHelper.KEY_CREATE_ROOM);
        int type = 0;
        if (options.containsKey(RTCOpenHelper.KEY_CHAT_TYPE)) {
            type = options.getInt(RTCOpenHelper.KEY_CHAT_TYPE);
        }
        MessageInfo info = new MessageInfo.Builder().withUserInfo(userName, userAvatar).withCreateRoom(isCreate, type)
                .withRoomInfo(options.getString(KEY_ROOMID, ""), options.getString(KEY_ROOMNAME, ""))
                .withPatientInfo(options.getString(KEY_APPOINT_GUID, ""), options.getString(KEY_APPOINT_IMID, "")).build();
        return info;
    }
}
