package com.welritor.rhealth.doctor.mode;

import java.util.Calendar;

/**
 * The time buckets shared by OrderGroupMode and DraftGroupMode.
 */
class TimeGroups {
    static final String[] TITLES = {"今天", "本月", "更早"};

    /**
     * Bucket of a time given in epoch seconds; null counts as earliest.
     */
    static int groupOf(Long seconds) {
        if (seconds == null) {
            return 2;
        }
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(seconds * 1000);
        if (time.get(Calendar.YEAR) != now.get(Calendar.YEAR) || time.get(Calendar.MONTH) != now.get(Calendar.MONTH)) {
            return 2;
        }
        return time.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH) ? 0 : 1;
    }
}
