/*
 * Extends the date input with time of day and range checks. checkValueSafe parses the text with
 * the inherited dateFormat. It rejects values after getMaxDate or before getMinDate, with a
 * message that shows the bound in the same pattern. Only then does it defer to the parent's check.
 */
package com.welritor.xsupport.ui.input.template;

import android.util.Pair;

import com.welritor.xsupport.ui.input.model.DateTimeInputItem;
import com.welritor.xsupport.ui.input.template.interfaces.IDateTimeTemplate;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DateTimeTemplate extends DateTemplate<DateTimeInputItem> implements IDateTimeTemplate {

    @Override
    public Pair<Boolean, String> checkValueSafe(String text) {

        Date parse = null;
        try {
            // A parse failure is logged and leaves parse null, which the else branch reports as a
            // format error.
            parse = dateFormat.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (parse != null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.setTime(parse);

            Calendar max = getMaxDate();
            if (max != null) {
                // max.compareTo(c) is -1 when max is earlier than the entered time, meaning the
                // value is past the maximum; equal times pass.
                if (max.compareTo(c) ==  -1) {
                    return new Pair<Boolean, String>(false, "不能超过最大时间：" + dateFormat.format(max.getTime()));
                }
            }

            Calendar min = getMinDate();
            if (min != null) {
                // min.compareTo(c) is 1 when min is later than the entered time; equal times pass
                // here as well.
                if (min.compareTo(c) ==  1) {
                    return new Pair<Boolean, String>(false, "不能小于最小时间：" + dateFormat.format(min.getTime()));
                }
            }

            return super.checkValueSafe(text);
        } else {
            return new Pair<Boolean, String>(false, "时间格式错误");
        }
    }

    @Override
    public boolean needTimeField() {
        return value.needTimeField();
    }

    @Override
    protected String getDefaultFormatText() {
        // Adds hours and minutes to the parent's default pattern.
        return "yyyy年MM月dd日 HH:mm";
    }
}
