/*
 * Observer of IM message events that keeps one system notification up to date. Each message from
 * another user that MessageFactory can wrap increments a counter and reposts notification 1, with
 * the count in the title and the message summary as its text. reset zeroes the counter and cancels
 * the notification. As a lazily created singleton, the counter lasts as long as the process.
 */
package com.tencent.qcloud.timchat.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.welritor.android.ApplicationLoader;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.R;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;

import java.util.Observable;
import java.util.Observer;

/**
 * 消息通知: a system notification counting the messages others sent since the conversation list was
 * last shown; reset() takes it away.
 */
public class PushUtil implements Observer {

    private static final String CHANNEL_ID = "im_message";
    /**
     * A fixed id, so each new message replaces the same notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;
    private static PushUtil instance;
    /**
     * Only reset zeroes this; dismissing or tapping the notification does not.
     */
    private int pushNum = 0;

    public synchronized static PushUtil getInstance() {
        if (instance == null) {
            instance = new PushUtil();
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Own messages never notify.
        if (!(data instanceof TIMMessage) || ((TIMMessage) data).isSelf()) {
            return;
        }
        Message message = MessageFactory.getMessage((TIMMessage) data);
        if (message == null) {
            return;
        }
        // Counted only for messages that pass the checks above; for example, three wrapped texts
        // after a reset give a title count of 3.
        pushNum++;
        NotificationManager manager = getManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later require a channel before notify; creating an existing channel
            // again leaves it as it is, so doing this for every message works.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(ApplicationLoader.applicationContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.chat_avatar)
                .setContentTitle("新消息(" + pushNum + ")")
                .setContentText(message.getSummary())
                .setAutoCancel(true)
                .build());
    }

    /**
     * Clears the notification and (again) listens to the current MessageEvent, which a logout
     * replaces.
     */
    public void reset() {
        pushNum = 0;
        // Cancels the same fixed id that update posts under.
        getManager().cancel(NOTIFICATION_ID);
        MessageEvent.getInstance().addObserver(this);
    }

    private NotificationManager getManager() {
        return (NotificationManager) ApplicationLoader.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
