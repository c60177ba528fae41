/*
 * Allocates notification ids after the base center's maxCursor, one per constant in declaration
 * order. libMaxCursor holds the next unused id.
 */
package com.welritor.rhealth.library.core;

import com.welritor.android.core.NotificationCenter;

public class LibNotification extends NotificationCenter {
    private static int eventCount = NotificationCenter.maxCursor;

    public static final int loginSuccess = eventCount++;
    public static final int loginOut = eventCount++;

    public static final int onLoadedMeasureDevices = eventCount++;
    public static final int onMeasureDeviceChanged = eventCount++;

    public static final int libMaxCursor = eventCount;
}
