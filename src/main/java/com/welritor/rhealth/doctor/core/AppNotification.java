/*
 * Assigns consecutive int ids by post-incrementing a static counter in declaration order, starting
 * at the library's libMaxCursor.
 */
package com.welritor.rhealth.doctor.core;

import com.welritor.rhealth.library.core.LibNotification;

/**
 * The doctor app's event ids, counted on from the library's so all share one center.
 */
public class AppNotification extends LibNotification {
    /**
     * Must stay declared before the constants: static initializers run top to bottom, and each
     * constant takes the counter's current value.
     */
    private static int eventCount = LibNotification.libMaxCursor;

    /**
     * If libMaxCursor is 100, ADD_PATIENT is 100, ON_OPEN_ORDER is 101 and
     * onAddressLocationChangedWithMap is 115, and eventCount ends at 116. Inserting or reordering
     * a constant shifts every id after it.
     */
    public static final int ADD_PATIENT = eventCount++;
    public static final int ON_OPEN_ORDER = eventCount++;
    public static final int ON_PATIENTS_HAS_ADD = eventCount++;
    public static final int ON_REFRESH_MESSAGE = eventCount++;
    public static final int ON_SERVICEPHONE_HAS_GETED = eventCount++;
    public static final int ON_SWITCH_FAVOURITE = eventCount++;
    public static final int ON_TEMPLATE_HAS_SELECTED = eventCount++;
    public static final int ON_TEMPLATE_HAS_UPDATED = eventCount++;
    public static final int ON_TEMPLATE_ID_HAS_SELECTED = eventCount++;
    public static final int SELECT_ADDRESS = eventCount++;
    public static final int SELECT_PATIENT = eventCount++;
    public static final int SELECT_SHOP = eventCount++;
    public static final int UPDATE_USER_INFO = eventCount++;
    public static final int completeChooseDrug = eventCount++;
    public static final int completeSubmitOrder = eventCount++;
    public static final int onAddressLocationChangedWithMap = eventCount++;
}
