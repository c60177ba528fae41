/*
 * Decodes a blood-pressure result frame. Five timestamp bytes are combined into epoch
 * milliseconds, then four single-byte readings follow. The frame asks for an acknowledgement.
 */
package com.welritor.ble.bioland.message;

import java.util.Calendar;

public class BPResultPackage extends BLEPackage {


    private long time;
    private int sysL;
    private int sysH;
    private int dia;
    private int pulse;

    public BPResultPackage(int startCode, int packageLength, int packageType) {
        super(startCode, packageLength, packageType);
    }

    @Override
    protected void processData(byte[] data, int startIndex) {
        // Offsets are fixed. Nine bytes, from startIndex + 1 to startIndex + 9, are read, and a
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
        // The byte holds only the low digits of the year, and integer division keeps the thousands
        // of the current year: a current year of 3456 and a byte of 12 give 3012. Month is reduced
        // by 1 because Calendar months start at 0. Seconds and milliseconds are not cleared, so
        // they keep the values from the getInstance call.
        calendar.set((calendar.get(Calendar.YEAR) / 1000) * 1000+year, month - 1, day, hour, minute);
        time = calendar.getTimeInMillis();
        i++;
        sysL = BLEPackageFactory.readInt(data, i);
        i++;
        sysH = BLEPackageFactory.readInt(data, i);
        i++;
        dia = BLEPackageFactory.readInt(data, i);
        i++;
        pulse = BLEPackageFactory.readInt(data, i);
    }

    public long getTime() {
        return time;
    }

    public int getSYSL() {
        return sysL;
    }

    public int getSYSH() {
        return sysH;
    }

    public int getDIA() {
        return dia;
    }

    public int getPulse() {
        return pulse;
    }

    @Override
    public String toString() {
        return "BPResultPackage={" +
                "startCode=" + startCode +
                ",packageLength=" + packageLength +
                ",packageType=" + packageType +
                ",time=" + time +
                ",sysL=" + sysL +
                ",sysH=" + sysH +
                ",dia=" + dia +
                ",pulse=" + pulse +
                '}';
    }

    @Override
    public boolean enableAck() {
        return true;
    }
}
