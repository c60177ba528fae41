/*
 * Chat screen built on the IM library's ChatBaseActivity; it adds a static launcher, forwards
 * card-message actions to MessageActionHandler and closes directly on back.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welritor.rhealth.doctor.im.MessageActionHandler;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.ui.ChatBaseActivity;

public class TXChatActivity extends ChatBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 进入聊天界面
     *
     * @param identify     聊天界面的标题
     * @param type         聊天类型，群组/好友
     * @param conversation 聊天群组或者聊天对象的ID
     */

    public static void navToTxChat(Context context, String identify, String conversation, TIMConversationType type) {
        // The conversation id goes into the "identify" extra, and the identify argument, described
        // as the title, goes into "name".
        Intent intent = new Intent(context, TXChatActivity.class);
        intent.putExtra("identify", conversation);
        intent.putExtra("type", type);
        intent.putExtra("name", identify);
        context.startActivity(intent);
    }


    @Override
    protected void onReceiveCardMessageActionPost(CustomMessage.MessageAction messageAction, String messageGuid, String messageExtra) {
        // Each card action is handed over with this activity as context, together with its message
        // guid and extra.
        MessageActionHandler.processAction(this, messageAction, messageGuid, messageExtra);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of passing the back press to the superclass.
        finish();
    }
}
