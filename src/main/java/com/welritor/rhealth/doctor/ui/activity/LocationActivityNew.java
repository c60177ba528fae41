/*
 * Extends the search picker and listens for the app notification sent when a place is chosen on
 * the map, turning each one into this activity's result. The observer is registered after the
 * parent's onCreate and removed before its onDestroy, so it lives as long as the activity.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.welritor.android.core.NotificationCenter;
import com.welritor.rhealth.doctor.core.AppNotification;

/**
 * Address picker started for a result: returns the place chosen in SearchLocationActivity as the
 * Serializable extra "NEEDSAVELOCATION".
 */
public class LocationActivityNew extends SearchLocationActivity implements NotificationCenter.NotificationCenterDelegate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The picker reads its start point from the extras; callers pass none.
        if (getIntent().getExtras() == null) {
            getIntent().putExtras(new Bundle());
        }
        super.onCreate(savedInstanceState);
        AppNotification.getInstance().addObserver(this, AppNotification.onAddressLocationChangedWithMap);
    }

    @Override
    protected void onDestroy() {
        AppNotification.getInstance().removeObserver(this, AppNotification.onAddressLocationChangedWithMap);
        super.onDestroy();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Each notification replaces the previous result, and the page is not finished here, so
        // the caller gets the last place chosen once the page closes; args[0] must be Serializable
        // or the cast throws ClassCastException.
        setResult(RESULT_OK, new Intent().putExtra("NEEDSAVELOCATION", (java.io.Serializable) args[0]));
    }
}
