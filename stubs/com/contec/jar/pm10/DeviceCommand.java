// Stand-in for the Contec PM10 jar's commands (com.contec.jar.pm10, not served), framed as in
// com.contec.ContecFrame.
package com.contec.jar.pm10;

import com.contec.ContecFrame;

import java.util.Calendar;

public class DeviceCommand {

    public static byte[] SET_TIME() {
        Calendar c = Calendar.getInstance();
        return ContecFrame.build(0x81, c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND));
    }

    public static byte[] GET_DATA_INFO(int type, int index) {
        return ContecFrame.build(0x82, type, index);
    }

    public static byte[] GET_DATA(int index) {
        return ContecFrame.build(0x83, index);
    }
}
