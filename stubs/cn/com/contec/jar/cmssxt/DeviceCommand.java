// Stand-in for the Contec CMSSXT jar's commands (cn.com.contec.jar.cmssxt, not served), framed as
// in com.contec.ContecFrame; the time commands carry the local time.
package cn.com.contec.jar.cmssxt;

import com.contec.ContecFrame;

import java.util.Calendar;

public class DeviceCommand {

    public static byte[] command_ReadID() {
        return ContecFrame.build(0x81);
    }

    public static byte[] command_VerifyTime() {
        Calendar c = Calendar.getInstance();
        return ContecFrame.build(0x82, c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    public static byte[] command_VerifyTimeSS() {
        Calendar c = Calendar.getInstance();
        return ContecFrame.build(0x83, c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND));
    }

    public static byte[] command_requestData() {
        return ContecFrame.build(0x84);
    }
}
