/*
 * Returns TYPE_SENSSUM_FAT when the Bluetooth device's name equals Constants.DEVICE_NAME7, and
 * TYPE_OTHER for a null or any other name. The device itself must not be null.
 */
package com.welritor.rhealth.library.core;

import android.bluetooth.BluetoothDevice;

import com.welritor.ble.classic.Constants;

public class SenssumCommon {
    public static final int TYPE_OTHER=0;
    public static final int TYPE_SENSSUM_FAT=100;

    public static int getDeviceType(BluetoothDevice device) {
        String deviceName = device.getName();
        if(deviceName==null){
            return TYPE_OTHER;
        }

        if(deviceName.equals(Constants.DEVICE_NAME7)){
            return TYPE_SENSSUM_FAT;
        }

        return TYPE_OTHER;
    }
}
