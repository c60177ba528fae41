// Stand-in for the Contec PM10 jar's record (com.contec.jar.pm10, not served): the bytes of one
// record's info or waveform.
package com.contec.jar.pm10;

import java.util.Arrays;

public class DeviceData {
    private final byte[] data;

    public DeviceData(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return Arrays.toString(data);
    }
}
