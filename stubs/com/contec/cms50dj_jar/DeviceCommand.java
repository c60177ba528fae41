// Stand-in for the Contec CMS50D jar's commands (com.contec.cms50dj_jar, not served), framed as in
// com.contec.ContecFrame.
package com.contec.cms50dj_jar;

import com.contec.ContecFrame;

import java.util.Calendar;

public class DeviceCommand {

    public static byte[] deviceConfirmCommand() {
        return ContecFrame.build(0x81);
    }

    public static byte[] correctionDateTime() {
        Calendar c = Calendar.getInstance();
        return ContecFrame.build(0x82, c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND));
    }

    /** Height and weight in cm and kg, then the pedometer settings; the step goal takes two bytes. */
    public static byte[] setPedometerInfo(String height, String weight, int sex, int hours, int target,
                                          int unit, int sensitivity) {
        return ContecFrame.build(0x83, Integer.parseInt(height), Integer.parseInt(weight), sex, hours,
                target >> 8, target & 0xFF, unit, sensitivity);
    }

    public static byte[] getDataFromDevice() {
        return ContecFrame.build(0x84);
    }

    public static byte[] dataUploadSuccessCommand() {
        return ContecFrame.build(0x85);
    }

    public static byte[] dayPedometerDataCommand() {
        return ContecFrame.build(0x86);
    }

    public static byte[] dayPedometerDataSuccessCommand() {
        return ContecFrame.build(0x87);
    }

    public static byte[] minPedometerDataCommand() {
        return ContecFrame.build(0x88);
    }

    public static byte[] minPedometerDataSuccessCommand() {
        return ContecFrame.build(0x89);
    }
}
