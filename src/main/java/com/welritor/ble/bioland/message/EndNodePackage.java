/*
 * End marker that keeps NodePackage's empty decoding and requests no acknowledgement.
 */
package com.welritor.ble.bioland.message;

public class EndNodePackage extends NodePackage {
    public EndNodePackage(int startCode, int packageLength, int packageType) {
        super(startCode, packageLength, packageType);
    }
}
