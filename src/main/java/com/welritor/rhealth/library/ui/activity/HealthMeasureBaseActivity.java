/*
 * Tracks the device to measure with for one health key that the subclass supplies. While the
 * activity is alive it listens for two library notifications. When a device-changed notification
 * names the same key, it fetches the device again through the subclass lookup, turns auto-connect
 * off and passes the device to the subclass callback. tryLoadLastUserDevice runs the same lookup
 * on demand and turns auto-connect on, but only when a device is found.
 */
package com.welritor.rhealth.library.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.android.core.NotificationCenter;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.rhealth.library.core.LibNotification;
import com.welritor.rhealth.library.db.entity.DeviceEntity;

public abstract class HealthMeasureBaseActivity extends BaseActionBarActivity implements NotificationCenter.NotificationCenterDelegate {


    public static final String LAST_VALUE = "LastValue";

    /**
     * Connection-state values 0 to 2 kept for subclasses; nothing in this class reads them.
     */
    public static final int NO_CONNECT = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;

    private static final int REQUEST_CODE_CHOOSE_MEASURE_USER = 100;
    public static final int RESULT_CODE_INPUT = 101;

    /**
     * Holds whatever getMeasureDevice last returned, so it may be null after a lookup that finds
     * nothing.
     */
    protected DeviceEntity measureDevice;
    /**
     * Set true only when tryLoadLastUserDevice finds a device, and reset to false on each matching
     * change notification.
     */
    protected boolean enableAutoConnect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each addObserver here has a matching removeObserver in onDestroy, so the subscription
        // lasts exactly as long as the activity.
        LibNotification.getInstance().addObserver(this, LibNotification.onLoadedMeasureDevices);
        LibNotification.getInstance().addObserver(this, LibNotification.onMeasureDeviceChanged);
    }

    @Override
    protected void onDestroy() {
        LibNotification.getInstance().removeObserver(this, LibNotification.onLoadedMeasureDevices);
        LibNotification.getInstance().removeObserver(this, LibNotification.onMeasureDeviceChanged);
        super.onDestroy();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Any other id, including onLoadedMeasureDevices, gets no handling in this base class.
        if (id == LibNotification.onMeasureDeviceChanged) {
            if (args != null && args.length > 0) {
                // The first argument is read as the health key of the changed device;
                // TextUtils.equals lets a null key match only another null.
                String changedKey = args[0].toString();
                String healthKey = getHealthKey();
                if (TextUtils.equals(changedKey, healthKey)) {
                    // Unlike the tryLoadLastUserDevice path, this one does not check for null, so
                    // onMeasureDeviceChanged can receive null here.
                    enableAutoConnect = false;
                    measureDevice = getMeasureDevice(healthKey);
                    onMeasureDeviceChanged(measureDevice);
                }
            }
        }
    }

    protected abstract String getHealthKey();

    protected abstract DeviceEntity getMeasureDevice(String healthKey);

    protected abstract void onMeasureDeviceChanged(DeviceEntity device);

    /**
     * Nothing happens for a null or empty key; if the lookup returns null, measureDevice becomes
     * null but the flag and the callback are left alone.
     */
    protected void tryLoadLastUserDevice() {
        String healthKey = getHealthKey();
        if (!TextUtils.isEmpty(healthKey)) {
            measureDevice = getMeasureDevice(healthKey);
            if (measureDevice != null) {
                enableAutoConnect = true;
                onMeasureDeviceChanged(measureDevice);
            }
        }
    }
}
