/*
 * Maps a Bluetooth device's name to TYPE_BIOLAND_BPM or TYPE_BIOLAND_BGM for the two known names,
 * and to TYPE_OTHER for a null or any other name.
 */
package com.welritor.rhealth.library.core;

import android.bluetooth.BluetoothDevice;

import com.welritor.ble.classic.Constants;

public class BiolandCommon {
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_BIOLAND_BPM = 100;
    public static final int TYPE_BIOLAND_BGM = 200;

    public static int getDeviceType(BluetoothDevice device) {
        String deviceName = device.getName();
        if (deviceName == null) {
            return TYPE_OTHER;
        }

        if (deviceName.equals(Constants.DEVICE_NAME5)) {
            return TYPE_BIOLAND_BPM;
        } else if (deviceName.equals(Constants.DEVICE_NAME6)) {
            return TYPE_BIOLAND_BGM;
        }

        return TYPE_OTHER;
    }
}
