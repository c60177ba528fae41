/*
 * Sorts a list of items into three fixed buckets and serves them to a grouped list; subclasses
 * only say where each item's time comes from. bindDate must run before the getters, because groups
 * stays empty until then.
 */
package com.welritor.rhealth.doctor.mode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Items grouped by a time in epoch seconds: 0 today, 1 this month, 2 earlier (OrderGroupMode,
 * DraftGroupMode).
 */
public abstract class TimeGroupMode<T> {
    private static final String[] TITLES = {"今天", "本月", "更早"};
    private final List<List<T>> groups = new ArrayList<>();

    /**
     * The time an item is grouped by, in epoch seconds; null counts as earliest.
     */
    protected abstract Long timeOf(T item);

    /**
     * Rebuilds all three groups from scratch on each call, so only the latest items show. A null
     * list leaves three empty groups, and items keep their input order within a group.
     */
    public void bindDate(List<T> items) {
        groups.clear();
        for (int i = 0; i < TITLES.length; i++) {
            groups.add(new ArrayList<T>());
        }
        if (items != null) {
            for (T item : items) {
                groups.get(groupOf(timeOf(item))).add(item);
            }
        }
    }

    /**
     * Compares against the device clock in its default time zone. With today being the 15th: a
     * time on the 15th of this month and year gives 0, one on the 3rd gives 1, and any day of last
     * month, or of this month in another year, gives 2. A later day this month also gives 1.
     */
    private static int groupOf(Long seconds) {
        if (seconds == null) {
            return 2;
        }
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        // The multiplication is done in long, so large second values do not overflow.
        time.setTimeInMillis(seconds * 1000);
        if (time.get(Calendar.YEAR) != now.get(Calendar.YEAR) || time.get(Calendar.MONTH) != now.get(Calendar.MONTH)) {
            return 2;
        }
        return time.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH) ? 0 : 1;
    }

    public int getGroupCount() {
        return groups.size();
    }

    public int getChildrenCount(int group) {
        return groups.get(group).size();
    }

    /**
     * Valid group indexes are 0 to 2; any other index throws ArrayIndexOutOfBoundsException, as it
     * does in getGroupTitle.
     */
    public String getGroup(int group) {
        return TITLES[group];
    }

    public CharSequence getGroupTitle(int group) {
        return TITLES[group];
    }

    public T getChild(int group, int child) {
        return groups.get(group).get(child);
    }
}
