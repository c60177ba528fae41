// Stand-in for the Tencent IM SDK's TIMManager (com.tencent.imsdk, older API shape; the served SDK runs
// native code). An in-process IM client: login accepts only the user id and signature that the stub
// server's facade login issued; each user's conversations and messages are kept in this process.
// receiveMessage and forceOffline are what the IM server pushes to the client: a peer's message
// arriving, and the account being logged in on another device.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ImSign;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private final Map<String, Map<String, TIMConversation>> conversations = new HashMap<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private TIMUserConfig userConfig = new TIMUserConfig();
    private TIMSdkConfig sdkConfig;
    private String loginUser = "";

    public static TIMManager getInstance() {
        return instance;
    }

    /**
     * The context is ignored and true is always returned; no native library is loaded here, so
     * this init cannot fail the way the SDK's can.
     */
    public boolean init(Context context, TIMSdkConfig config) {
        sdkConfig = config;
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    /**
     * The logged-in user's id, "" when nobody is logged in.
     */
    public String getLoginUser() {
        return loginUser;
    }

    /**
     * Answers on the main thread, as the SDK does. The signature is checked by the stub server's
     * rule (server.ImSign), as the IM server checks the signatures the app's server issues.
     */
    public void login(final String identifier, final String userSig, final TIMCallBack callBack) {
        if (sdkConfig == null) {
            callBack.onError(6013, "sdk not initialized");
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (!ImSign.verify(identifier, userSig)) {
                    callBack.onError(70003, "invalid userSig");
                    return;
                }
                loginUser = identifier;
                if (userConfig.connListener != null) {
                    userConfig.connListener.onConnected();
                }
                if (userConfig.refreshListener != null) {
                    userConfig.refreshListener.onRefresh();
                }
                callBack.onSuccess();
            }
        });
    }

    public void logout(TIMCallBack callBack) {
        if (loginUser.isEmpty()) {
            callBack.onError(6014, "not logged in");
            return;
        }
        loginUser = "";
        callBack.onSuccess();
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    private Map<String, TIMConversation> current() {
        Map<String, TIMConversation> map = conversations.get(loginUser);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(loginUser, map);
        }
        return map;
    }

    public List<TIMConversation> getConversationList() {
        return new ArrayList<>(current().values());
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        TIMConversation conversation = current().get(type + "/" + peer);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            current().put(type + "/" + peer, conversation);
        }
        return conversation;
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        return current().remove(type + "/" + peer) != null;
    }

    void send(TIMConversation conversation, TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        msg.conversation = conversation;
        msg.self = true;
        msg.timestamp = System.currentTimeMillis() / 1000;
        conversation.messages.add(msg);
        if (loginUser.isEmpty()) {
            msg.status = TIMMessageStatus.SendFail;
            callBack.onError(6014, "not logged in");
            return;
        }
        msg.status = TIMMessageStatus.SendSucc;
        callBack.onSuccess(msg);
        // Listeners also hear the user's own sent message, which the SDK does not pass to
        // onNewMessages for a message sent from this same client.
        notifyListeners(msg);
    }

    /**
     * A C2C message from sender reaches the logged-in user: it is stored in the conversation with
     * sender, counts as unread and goes to the message listeners, on the main thread.
     */
    public void receiveMessage(final String sender, final TIMMessage msg) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (loginUser.isEmpty()) {
                    return;
                }
                TIMConversation conversation = getConversation(TIMConversationType.C2C, sender);
                msg.conversation = conversation;
                msg.status = TIMMessageStatus.SendSucc;
                conversation.messages.add(msg);
                conversation.unreadNum++;
                notifyListeners(msg);
            }
        });
    }

    /**
     * The account was logged in on another device: this client is logged out and told so.
     */
    public void forceOffline() {
        onMain(new Runnable() {
            @Override
            public void run() {
                loginUser = "";
                if (userConfig.userStatusListener != null) {
                    userConfig.userStatusListener.onForceOffline();
                }
            }
        });
    }

    private void notifyListeners(TIMMessage msg) {
        for (TIMMessageListener listener : messageListeners) {
            // The listener's return value is ignored, so every listener hears every message; in
            // the SDK, returning true stops the message reaching later listeners.
            listener.onNewMessages(Collections.singletonList(msg));
        }
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
