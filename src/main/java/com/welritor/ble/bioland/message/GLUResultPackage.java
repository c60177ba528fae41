/*
 * Decodes a glucose result frame. Five timestamp bytes are combined into epoch milliseconds,
 * followed by a data-type byte and two reading bytes. The frame asks for an acknowledgement.
 */
package com.welritor.ble.bioland.message;

import java.util.Calendar;

public class GLUResultPackage extends BLEPackage {

    private long time;
    private int dataType;
    private int gluL;
    private int gluH;

    public GLUResultPackage(int startCode, int packageLength, int packageType) {
        super(startCode, packageLength, packageType);
    }

    @Override
    protected void processData(byte[] data, int startIndex) {
        // Offsets are fixed. Eight bytes, from startIndex + 1 to startIndex + 8, are read, and a
        // shorter array throws ArrayIndexOutOfBoundsException.
        int i = startIndex + 1;
        int year = BLEPackageFactory.readInt(data, i);
        i++;
        int month = BLEPackageFactory.readInt(data, i);
        i++;
        int day = BLEPackageFactory.readInt(data, i);
        i++;
        int hour = BLEPackageFactory.readInt(data, i);
        i++;
        int minute = BLEPackageFactory.readInt(data, i);
        Calendar calendar = Calendar.getInstance();
        // Same year rule as BPResultPackage: the thousands of the current year plus the byte.
        // Month is reduced by 1 for zero-based Calendar months, and seconds and milliseconds keep
        // the current time's values.
        calendar.set((calendar.get(Calendar.YEAR) / 1000) * 1000+year, month - 1, day, hour, minute);
        time = calendar.getTimeInMillis();
        i++;
        // The byte that follows the timestamp is stored as it is; nothing here uses it to
        // interpret gluL or gluH.
        dataType = BLEPackageFactory.readInt(data, i);
        i++;
        gluL = BLEPackageFactory.readInt(data, i);
        i++;
        gluH = BLEPackageFactory.readInt(data, i);
    }

    public long getTime() {
        return time;
    }

    public int getDataType() {
        return dataType;
    }

    public int getGLUL() {
        return gluL;
    }

    public int getGLUH() {
        return gluH;
    }

    @Override
    public String toString() {
        return "GLUResultPackage={" +
                "startCode=" + startCode +
                ",packageLength=" + packageLength +
                ",packageType=" + packageType +
                ",time=" + time +
                ",dataType=" + dataType +
                ",gluL=" + gluL +
                ",gluH=" + gluH +
                '}';
    }

    @Override
    public boolean enableAck() {
        return true;
    }
}
