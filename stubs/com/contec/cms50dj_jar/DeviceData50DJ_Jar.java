// Stand-in for the Contec CMS50D jar's SpO2/pulse records (com.contec.cms50dj_jar, not served).
package com.contec.cms50dj_jar;

import java.util.ArrayList;
import java.util.List;

public class DeviceData50DJ_Jar {
    private final List<byte[]> mSp02DataList = new ArrayList<>();

    public List<byte[]> getmSp02DataList() {
        return mSp02DataList;
    }
}
