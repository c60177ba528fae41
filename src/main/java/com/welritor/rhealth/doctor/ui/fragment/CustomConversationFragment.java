/*
 * Specializes the SDK's generic conversation list fragment so that each conversation is wrapped in
 * CustomConversation, whose navToDetail opens TXChatActivity with a fixed title and the
 * conversation's identify and type.
 */
package com.welritor.rhealth.doctor.ui.fragment;

import android.content.Context;

import com.welritor.rhealth.doctor.ui.activity.TXChatActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.qcloud.timchat.model.Conversation;
import com.tencent.qcloud.timchat.model.NomalConversation;

public class CustomConversationFragment extends com.tencent.qcloud.timchat.ui.ConversationFragment<CustomConversationFragment.CustomConversation> {
    @Override
    protected CustomConversation ConvertMessageItem(TIMConversation conversation) {
        return new CustomConversation(conversation);
    }

    @Override
    protected void navToDetail(Conversation conversation) {
        // Delegates to the conversation itself, so CustomConversation's override decides where a
        // tap leads.
        conversation.navToDetail(getActivity());
    }

    public class CustomConversation extends NomalConversation {
        /**
         * 构造函数
         */
        public CustomConversation(TIMConversation conversation) {
            super(conversation);
        }

        @Override
        public void navToDetail(Context context) {
            TXChatActivity.navToTxChat(context, "问诊助手", identify, type);
        }
    }
}
