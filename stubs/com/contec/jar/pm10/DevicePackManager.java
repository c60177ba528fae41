// Stand-in for the Contec PM10 ECG jar (com.contec.jar.pm10, not served): frames as in
// com.contec.ContecFrame; code 224 carries the record count, 225 and 255 a record's info and wave.
package com.contec.jar.pm10;

import com.contec.ContecFrame;

public class DevicePackManager {
    public int mCount;
    public DeviceData mDeviceData;
    private final ContecFrame frames = new ContecFrame();

    /** Returns {code, payload...} of the frame completed by these bytes, or {0}. */
    public byte[] arrangeMessage(byte[] buf, int len) {
        byte[] frame = frames.next(buf, len);
        if (frame == null) {
            return new byte[]{0};
        }
        int code = frame[0] & 0xFF;
        if (code == 224) {
            mCount = frame.length > 1 ? frame[1] & 0xFF : 0;
        } else if (code == 225 || code == 255) {
            mDeviceData = new DeviceData(ContecFrame.payload(frame));
        }
        return frame;
    }
}
