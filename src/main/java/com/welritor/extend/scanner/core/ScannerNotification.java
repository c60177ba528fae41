/*
 * Eager singleton NotificationCenter: getInstance always returns the one instance created when the
 * class loads.
 */
package com.welritor.extend.scanner.core;

import com.welritor.android.core.NotificationCenter;

/**
 * Scanner events, on a center of their own so the ids do not meet the app's.
 */
public class ScannerNotification extends NotificationCenter {
    /**
     * Event id, meaningful only on this center.
     */
    public static final int receiverScanData = 0;

    private static final ScannerNotification Instance = new ScannerNotification();

    public static ScannerNotification getInstance() {
        return Instance;
    }
}
