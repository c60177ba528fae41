/*
 * Date input item whose optional bounds are Calendar values built from epoch timestamps given as
 * strings.
 */
package com.welritor.xsupport.ui.input.model;

import com.welritor.xsupport.helper.MatchesHelper;

import java.util.Calendar;

public class DateInputItem extends InputItem implements RangeInputItem {
    protected Calendar minDate;
    protected Calendar maxDate;

    public DateInputItem(String key) {
        this(key, 103);
    }

    public DateInputItem(String key, int inputType) {
        super(key, inputType);
    }


    public void setMax(String max) {
        maxDate = Calendar.getInstance();
        maxDate.setTimeInMillis(formatTimeInMillis(max));
    }

    public void setMin(String min) {
        minDate = Calendar.getInstance();
        minDate.setTimeInMillis(formatTimeInMillis(min));
    }

    public Calendar getMaxDate() {
        return maxDate;
    }

    public Calendar getMinDate() {
        return minDate;
    }

    /**
     * Exactly ten digits are read as seconds, so 1700000000 becomes 1700000000000. Any other
     * numeric length is used as milliseconds as it is, and non-numeric input gives 0.
     */
    private long formatTimeInMillis(String time) {
        long timeInMillis = 0;
        if (MatchesHelper.isNum(time)) {//计算时间
            long num = Long.parseLong(time);
            if (time.length() == 10) {
                timeInMillis = num * 1000;
            } else {
                timeInMillis = num;
            }
        }
        return timeInMillis;
    }
}
