/*
 * Keeps the app in the foreground with a fixed notification. Every start command calls
 * startForeground with id 1 and a newly built notification, and onDestroy removes it again. The
 * notification is titled with the app name, reads "running in background" and opens MainActivity
 * when tapped. On API 26 and above it is attached to a low-importance channel that is created on
 * the spot.
 */
package com.welritor.rhealth.doctor.ui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.activity.MainActivity;

public class NotificationService extends Service {

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Because id 1 is reused, repeated starts replace the one notification instead of adding
        // more.
        startForeground(1, sendBackRunNotification(this));
        return super.onStartCommand(intent, flags, startId);
    }

    private Notification sendBackRunNotification(Context context) {
        Notification.Builder builder = new Notification.Builder(context).setContentTitle(context.getString(R.string.app_name))
                .setContentText("正在后台运行")
                .setContentIntent(getDefaultIntent(1, context))
                .setTicker(context.getString(R.string.app_name) + "转入后台运行")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(true) // 设置为不可取消操作
                .setSmallIcon(R.mipmap.ic_launcher);
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels are required from API 26 on; creating the "background" channel again with
            // the same values on later starts does nothing.
            NotificationChannel channel = new NotificationChannel("background", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder.setChannelId(channel.getId());
        }
        return builder.build();
    }

    private PendingIntent getDefaultIntent(int flags, Context context) {
        // The request code is fixed at 1, and the flags argument goes straight to
        // PendingIntent.getActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, new Intent(context, MainActivity.class), flags);
        return pendingIntent;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
