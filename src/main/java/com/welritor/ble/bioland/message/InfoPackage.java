/*
 * Decodes a device information frame. Up to seven single-byte fields are read in order after the
 * header, followed by a three-byte number. Missing trailing bytes leave fields at 0, and the frame
 * asks for an acknowledgement.
 */
package com.welritor.ble.bioland.message;

public class InfoPackage extends BLEPackage {

    private int version;
    private int clientCode;
    private int clientType;
    private int clientModel;
    private int userCode;
    private int factoryYear;
    private int factoryMonth;
    private int number;

    public InfoPackage(int startCode, int packageLength, int packageType) {
        super(startCode, packageLength, packageType);
    }

    @Override
    protected void processData(byte[] data, int startIndex) {
        int i = startIndex + 1;
        int j = 0;
        // The loop ends either when the array runs out or on the pass after the seventh field. In
        // the second case i points just past factoryMonth, at startIndex + 8.
        while (true) {
            if (i >= data.length) {
                break;
            }
            if (j == 0) {
                version = BLEPackageFactory.readInt(data, i);
            } else if (j == 1) {
                clientCode = BLEPackageFactory.readInt(data, i);
            } else if (j == 2) {
                clientType = BLEPackageFactory.readInt(data, i);
            } else if (j == 3) {
                clientModel = BLEPackageFactory.readInt(data, i);
            } else if (j == 4) {
                userCode = BLEPackageFactory.readInt(data, i);
            } else if (j == 5) {
                factoryYear = BLEPackageFactory.readInt(data, i);
            } else if (j == 6) {
                factoryMonth = BLEPackageFactory.readInt(data, i);
            } else {
                break;
            }

            i++;
            j++;
        }
        // Read only when three whole bytes remain. If the loop stopped at the array end, i equals
        // data.length and this step is skipped. With startIndex 2, the number occupies indexes 10
        // to 12, so the frame needs at least 13 bytes.
        if (i + 3 <= data.length) {
            // Unlike readInt, the hex text of the three bytes is parsed here in base 10.
            number = Integer.parseInt(BLEPackageFactory.readByte(data, i, 3));
        }
    }

    @Override
    public String toString() {
        return "InfoPackage={" +
                "startCode=" + startCode +
                ",packageLength=" + packageLength +
                ",packageType=" + packageType +
                ",version=" + version +
                ",clientCode=" + clientCode +
                ",clientType=" + clientType +
                ",clientModel=" + clientModel +
                ",userCode=" + userCode +
                ",factoryYear=" + factoryYear +
                ",factoryMonth=" + factoryMonth +
                ",number=" + number +
                '}';
    }

    @Override
    public boolean enableAck() {
        return true;
    }
}
