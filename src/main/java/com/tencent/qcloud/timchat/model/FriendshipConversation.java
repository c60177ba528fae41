/*
 * Request row for friend requests: hands the first pending item and a fixed summary text to
 * RequestConversation.
 */
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;

/**
 * 好友关系链消息: the single list entry for friend requests.
 */
public class FriendshipConversation extends RequestConversation<TIMFriendFutureItem> {

    public FriendshipConversation(TIMFriendFutureItem message) {
        super(message, "新的好友申请");
    }
}
