// Stand-in for the Contec CMS50D jar's pedometer records (com.contec.cms50dj_jar, not served).
package com.contec.cms50dj_jar;

import java.util.ArrayList;
import java.util.List;

public class DeviceDataPedometerJar {
    private final List<byte[]> mPedometerDataDayList = new ArrayList<>();
    private final List<byte[]> mPedometerDataMinList = new ArrayList<>();

    public List<byte[]> getmPedometerDataDayList() {
        return mPedometerDataDayList;
    }

    public List<byte[]> getmPedometerDataMinList() {
        return mPedometerDataMinList;
    }
}
