/*
 * Begin marker with no payload. It overrides the inherited enableAck so that an acknowledgement is
 * requested.
 */
package com.welritor.ble.bioland.message;

public class BeginNodePackage extends NodePackage {

    public BeginNodePackage(int startCode, int packageLength, int packageType) {
        super(startCode, packageLength, packageType);
    }

    @Override
    public boolean enableAck() {
        return true;
    }
}
