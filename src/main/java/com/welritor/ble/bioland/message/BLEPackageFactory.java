/*
 * Turns one raw frame into a typed package. The first byte selects the header layout, and the
 * header gives a type code. That type, plus the client type for results, picks the subclass whose
 * processData reads the bytes after startIndex. The static readInt and readByte helpers are what
 * every subclass uses to read bytes.
 */
package com.welritor.ble.bioland.message;

import com.welritor.ble.Utils;

public class BLEPackageFactory {

    public static final int CLIENT_TYPE_BP = 1;
    public static final int CLIENT_TYPE_GLU = 2;

    /**
     * Used only for PACKAGE_TYPE_RESULT: CLIENT_TYPE_GLU selects GLUResultPackage, and any other
     * value selects BPResultPackage.
     */
    private final int clientType;

    public BLEPackageFactory(int clientType) {
        this.clientType = clientType;
    }

    public BLEPackage createBLEPackage(byte[] data) {
        int length = 0;
        int startIndex = 0;
        // Reads data[0] before anything else, so an empty array throws
        // ArrayIndexOutOfBoundsException.
        int startCode = BLEPackageFactory.readInt(data, 0);
        int packageType = 0;
        // startIndex marks the last header byte, and subclasses start reading at startIndex + 1.
        // For 0x55 the layout is start, length, type, so the payload begins at index 3. 0x19 has
        // no length byte, so its payload begins at 2. For 0x3d and any other first byte startIndex
        // stays 0, so the payload begins at index 1.
        if (startCode == 0x55) {
            length = BLEPackageFactory.readInt(data, 1);
            packageType = BLEPackageFactory.readInt(data, 2);
            startIndex = 2;
        } else if (startCode == 0x19) {
            packageType = BLEPackageFactory.readInt(data, 1);
            startIndex = 1;
        } else if (startCode == 0x3d) {
            packageType = BLEPackage.PACKAGE_TYPE_END;
        } else {
            packageType = BLEPackage.PACKAGE_TYPE_PROCESS;
        }

        BLEPackage result = null;

        if (packageType == BLEPackage.PACKAGE_TYPE_INFO) {
            result = new InfoPackage(startCode, length, packageType);
            result.processData(data, startIndex);
        } else if (packageType == BLEPackage.PACKAGE_TYPE_BEGIN) {
            result = new BeginNodePackage(startCode, length, packageType);
            result.processData(data, startIndex);
        } else if (packageType == BLEPackage.PACKAGE_TYPE_PROCESS) {
            result = new BPProcessPackage(startCode, length, packageType);
            result.processData(data, startIndex);
        } else if (packageType == BLEPackage.PACKAGE_TYPE_RESULT) {
            if (clientType == CLIENT_TYPE_GLU) {
                result = new GLUResultPackage(startCode, length, packageType);
                result.processData(data, startIndex);
            } else {
                result = new BPResultPackage(startCode, length, packageType);
                result.processData(data, startIndex);
            }

        } else if (packageType == BLEPackage.PACKAGE_TYPE_END) {
            result = new EndNodePackage(startCode, length, packageType);
            result.processData(data, startIndex);
        }
        // Null when a 0x55 or 0x19 header carries a type byte outside 0 to 4.
        return result;
    }


    public static int readInt(byte[] data, int startIndex) {
        // Converts the single byte at startIndex to text with Utils.bytesToHexString and parses
        // that text in base 16.
        String hexStr = readByte(data, startIndex, 1);
        return Integer.parseInt(hexStr, 16);
    }

    public static String readByte(byte[] data, int startIndex, int length) {
        byte[] temp = new byte[length];
        for (int i = 0; i < length; i++) {
            temp[i] = data[startIndex + i];
        }
        return Utils.bytesToHexString(temp);
    }
}
