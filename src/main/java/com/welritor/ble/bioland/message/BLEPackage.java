/*
 * Base type for one decoded device frame. The header values are fixed at construction,
 * BLEPackageFactory then calls processData to fill the subclass fields, and enableAck reports
 * whether the frame should be acknowledged.
 */
package com.welritor.ble.bioland.message;

public abstract class BLEPackage {
    public static final int PACKAGE_TYPE_INFO = 0;
    public static final int PACKAGE_TYPE_BEGIN = 1;
    public static final int PACKAGE_TYPE_PROCESS = 2;
    public static final int PACKAGE_TYPE_RESULT = 3;
    public static final int PACKAGE_TYPE_END = 4;

    public final int startCode;
    public final int packageLength;
    public final int packageType;

    public BLEPackage(int startCode, int packageLength, int packageType) {
        this.startCode = startCode;
        this.packageLength = packageLength;
        this.packageType = packageType;
    }

    protected abstract void processData(byte[] data, int startIndex);

    public abstract boolean enableAck();

}
