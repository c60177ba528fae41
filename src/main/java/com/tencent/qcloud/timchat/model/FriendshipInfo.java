/*
 * Lazily created process-wide singleton; clear() drops the instance so the next getInstance()
 * builds a fresh one.
 */
package com.tencent.qcloud.timchat.model;

/**
 * 好友关系链数据缓存: the friend list of the logged-in user.
 * The IM keeps no friend lists, so it holds nothing until logout drops it.
 */
public class FriendshipInfo {

    private static FriendshipInfo instance;

    public synchronized static FriendshipInfo getInstance() {
        if (instance == null) {
            instance = new FriendshipInfo();
        }
        return instance;
    }

    public void clear() {
        // Locks the class, the same monitor that the static synchronized getInstance uses, so a
        // clear cannot interleave with a creation.
        synchronized (FriendshipInfo.class) {
            instance = null;
        }
    }
}
