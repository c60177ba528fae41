// Stand-in for the Contec CMS50D oximeter/pedometer jar (com.contec.cms50dj_jar, not served):
// frames as in com.contec.ContecFrame; the payload of codes 6 and 20 is one SpO2/pulse record,
// of 10 and 11 one daily and of 14 and 15 one per-minute pedometer record.
package com.contec.cms50dj_jar;

import com.contec.ContecFrame;

public class DevicePackManager {
    private final ContecFrame frames = new ContecFrame();
    private final DeviceData50DJ_Jar deviceData50dj = new DeviceData50DJ_Jar();
    private final DeviceDataPedometerJar pedometers = new DeviceDataPedometerJar();

    /** Returns the code of the frame completed by these bytes, or 0. */
    public int arrangeMessage(byte[] buf, int len) {
        byte[] frame = frames.next(buf, len);
        if (frame == null) {
            return 0;
        }
        byte[] record = ContecFrame.payload(frame);
        if (record.length > 0) {
            switch (frame[0]) {
                case 6:
                case 20:
                    deviceData50dj.getmSp02DataList().add(record);
                    break;
                case 10:
                case 11:
                    pedometers.getmPedometerDataDayList().add(record);
                    break;
                case 14:
                case 15:
                    pedometers.getmPedometerDataMinList().add(record);
                    break;
                default:
                    break;
            }
        }
        return frame[0];
    }

    public DeviceData50DJ_Jar getDeviceData50dj() {
        return deviceData50dj;
    }

    public DeviceDataPedometerJar getM_DeviceDataPedometers() {
        return pedometers;
    }
}
