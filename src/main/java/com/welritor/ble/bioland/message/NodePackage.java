/*
 * Header-only package used for begin and end markers. processData reads nothing, so only the
 * header fields carry data, and by default no acknowledgement is requested.
 */
package com.welritor.ble.bioland.message;

public class NodePackage extends BLEPackage {

    public NodePackage(int startCode, int packageLength, int packageType) {
        super(startCode, packageLength, packageType);
    }

    @Override
    protected void processData(byte[] data, int startIndex) {

    }

    @Override
    public boolean enableAck() {
        return false;
    }
}
