package com.welritor.rhealth.doctor.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welritor.rhealth.doctor.helper.UIOpenHelper;

/**
 * Started just before every activity is closed; it opens the app again from its launcher in a
 * fresh task and stops.
 */
public class RestartService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UIOpenHelper.openLogin(this);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
