/*
 * Decodes a progress frame into five single-byte values read in order after the header: a
 * heart-rate flag, a battery flag, an error code and two pressure readings. Fields stay 0 until
 * processData sets them.
 */
package com.welritor.ble.bioland.message;

public class BPProcessPackage extends BLEPackage {

    private int heartRateFlag;
    private int batteryFlag;
    private int errorCode;
    private int BPLow;
    private int BPHeight;

    public BPProcessPackage(int startCode, int packageLength, int packageType) {
        super(startCode, packageLength, packageType);
    }

    @Override
    protected void processData(byte[] data, int startIndex) {
        // The loop stops at the end of the array, so a short frame leaves later fields at 0 and
        // bytes past the fifth field are ignored.
        int i = startIndex + 1;
        // j counts the fields read so far and selects which field the current byte fills.
        int j = 0;
        while (i < data.length) {
            if (j == 0) {
                heartRateFlag = BLEPackageFactory.readInt(data, i);
            } else if (j == 1) {
                batteryFlag = BLEPackageFactory.readInt(data, i);
            } else if (j == 2) {
                errorCode = BLEPackageFactory.readInt(data, i);
            } else if (j == 3) {
                BPLow = BLEPackageFactory.readInt(data, i);
            } else if (j == 4) {
                BPHeight = BLEPackageFactory.readInt(data, i);
            }
            i++;
            j++;
        }
    }

    public int getHeartRateFlag() {
        return heartRateFlag;
    }

    public int getBatteryFlag() {
        return batteryFlag;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getBPLow() {
        return BPLow;
    }

    public int getBPHeight() {
        return BPHeight;
    }

    @Override
    public String toString() {
        return "BPProcessPackage={" +
                "startCode=" + startCode +
                ",packageLength=" + packageLength +
                ",packageType=" + packageType +
                ",heartRateFlag=" + heartRateFlag +
                ",batteryFlag=" + batteryFlag +
                ",errorCode=" + errorCode +
                ",BPLow=" + BPLow +
                ",BPHeight=" + BPHeight +
                '}';
    }

    /**
     * Progress frames request no acknowledgement, while both result types request one.
     */
    @Override
    public boolean enableAck() {
        return false;
    }
}
