/*
 * Opens RTCRoomActivity's screen under this subclass, carrying the caller's extras plus
 * KEY_CHAT_TYPE 1.
 */
package com.welritor.multiroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welritor.multiroom.RTCOpenHelper;

/**
 * 多人视频房间: 与双人房间同一界面, 以 KEY_CHAT_TYPE 1 使用多人房间服务.
 */
public class RTCMultiChatRoomActivity extends RTCRoomActivity {

    public static void openVideoSession(Context context, Bundle mBundle) {
        Intent intent = new Intent(context, RTCMultiChatRoomActivity.class);
        intent.putExtras(mBundle);
        // Put after putExtras so it replaces any chat type already in the bundle.
        intent.putExtra(RTCOpenHelper.KEY_CHAT_TYPE, 1);
        context.startActivity(intent);
    }
}
