/*
 * Holds a date as text in the bound item and exposes it as a Calendar parsed with the yyyy-MM-dd
 * pattern. onUpdateValue writes the page's RESULT_VALUE string back into the item, and createValue
 * shows that stored text unchanged.
 */
package com.welritor.rhealth.library.ui.input.templates;

import android.os.Bundle;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTemplate extends CustomTemplate implements IDatePageTemplate {
    String dateValue;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public CharSequence createValue() {
        return value == null ? "" : value.getValue();
    }

    /**
     * Returns null when the stored text is empty or does not parse, so callers must handle a
     * missing date.
     */
    @Override
    public Calendar getDataValue() {
        String date = value.getValue();
        if (!TextUtils.isEmpty(date)) {
            try {
                Date timeDate = dateFormat.parse(date);
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.setTime(timeDate);
                return calendar;
            } catch (ParseException e) {
            }
        }
        return null;
    }

    @Override
    public void onUpdateValue(Bundle data) {
        if (data != null && data.size() > 0) {
            String dateValue = data.getString("RESULT_VALUE");
            value.setValue(dateValue);
        }
    }

    @Override
    public int getInputType() {
        return INPUT_TYPE_ERP_DATE;
    }
}
