/*
 * Device name strings. DEVICE_NAME1 to DEVICE_NAME8 refer to eight of them, typed as Object and in
 * a different order. CMS50EW and CMS50EW1 have no alias.
 */
package com.welritor.ble.classic;

public class Constants {
    public final static String BIOLAND_BPM = "Bioland-BPM";
    public final static String BIOLAND_BGM = "Bioland-BGM";
    public final static String SENSSUM_FAT = "SENSSUN FAT";

    public final static String CMS50EW = "CMS50EW";
    public final static String CMS50D = "SpO2081809";
    public final static String CONTEC08A = "NIBP010095";
    public final static String CONTEC08A1 = "NIBP031217";
    public final static String CONTECPM10 = "PM100088";
    public final static String CONTECCMSSXT = "BG011187";
    public final static String CMS50EW1 = "SpO201";


    /**
     * Each alias holds the same String object as the constant it names, so both equals and ==
     * match them.
     */
    public final static Object DEVICE_NAME1 = CONTEC08A;
    public final static Object DEVICE_NAME2 = CONTEC08A1;
    public final static Object DEVICE_NAME3 = CONTECCMSSXT;
    public final static Object DEVICE_NAME4 = CONTECPM10;
    public final static Object DEVICE_NAME5 = BIOLAND_BPM;
    public final static Object DEVICE_NAME6 = BIOLAND_BGM;
    public final static Object DEVICE_NAME7 = SENSSUM_FAT;
    public final static Object DEVICE_NAME8 = CMS50D;
}
