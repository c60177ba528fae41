/*
 * A LinkedHashMap from value key to text, so entries keep insertion order, plus two plain fields
 * for the device name and the time.
 */
package com.welritor.ble.entity;

import java.util.LinkedHashMap;

/**
 * One measurement read from a device: its name, the time it was taken and its values by key.
 */
public class BleCallBackDataEntity extends LinkedHashMap<String, String> {

    /**
     * These fields sit outside the map, so the map's equals, hashCode and iteration ignore them.
     */
    private String deviceName;
    private String time;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
