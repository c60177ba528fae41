// Stand-in for the Contec CMSSXT glucose meter jar (cn.com.contec.jar.cmssxt, not served): frames
// as in com.contec.ContecFrame; code 1 carries readings of six bytes each: glucose x10, YY MM DD hh mm.
package cn.com.contec.jar.cmssxt;

import com.contec.ContecFrame;

import java.util.ArrayList;
import java.util.Locale;

public class DevicePackManager {
    public ArrayList<CmssxtDataJar> m_DeviceDatas = new ArrayList<>();
    private final ContecFrame frames = new ContecFrame();

    /** Returns the code of the frame completed by these bytes, or 0. */
    public int arrangeMessage(byte[] buf, int len) {
        byte[] frame = frames.next(buf, len);
        if (frame == null) {
            return 0;
        }
        if (frame[0] == 1) {
            for (int i = 1; i + 6 <= frame.length; i += 6) {
                CmssxtDataJar data = new CmssxtDataJar();
                data.m_data = (frame[i] & 0xFF) / 10.0;
                data.m_saveDate = String.format(Locale.US, "20%02d-%02d-%02d %02d:%02d",
                        frame[i + 1], frame[i + 2], frame[i + 3], frame[i + 4], frame[i + 5]);
                m_DeviceDatas.add(data);
            }
        }
        return frame[0];
    }
}
