/*
 * Lazily created process-wide singleton; clear() drops the instance so the next getInstance()
 * builds a fresh one.
 */
package com.tencent.qcloud.timchat.model;

/**
 * 群数据缓存: the groups of the logged-in user.
 * The IM keeps no groups, so it holds nothing until logout drops it.
 */
public class GroupInfo {

    private static GroupInfo instance;

    public synchronized static GroupInfo getInstance() {
        if (instance == null) {
            instance = new GroupInfo();
        }
        return instance;
    }

    public void clear() {
        // Uses the same class monitor as the static synchronized getInstance, so clearing and
        // creating never overlap.
        synchronized (GroupInfo.class) {
            instance = null;
        }
    }
}
