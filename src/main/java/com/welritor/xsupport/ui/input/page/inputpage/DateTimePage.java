/*
 * Extends the date page with an hour and minute picker inside the date card. The picked hour and
 * minute are cached in fields and added to the result only when the template asks for a time
 * field.
 */
package com.welritor.xsupport.ui.input.page.inputpage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.TimePicker;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.xsupport.ui.input.template.interfaces.IDateTimeTemplate;

import java.util.Calendar;

/**
 * 日期时间输入页，模板需要时间时在日期下方再选时、分
 */
public class DateTimePage extends DatePage<IDateTimeTemplate> {

    private final TimePicker timePicker;
    private int hour;
    private int minute;

    public DateTimePage(Context context, PageDelegate delegate) {
        super(context, delegate);
        timePicker = new TimePicker(context);
        // Index 1 puts it directly below the date picker and above the preview text.
        inputHolder.addView(timePicker, 1, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 0, 16, 16));
        timePicker.init(0, 0, 0, new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute, int type) {
                // Cached because getPickedValue reads these fields, not the picker.
                DateTimePage.this.hour = hour;
                DateTimePage.this.minute = minute;
                updateDateText();
            }
        });
    }

    @Override
    public void setParams(IPageTemplate template, int position, Bundle bundle) {
        super.setParams(template, position, bundle);
        if (pageTemplate != null) {
            // When hidden, the picker keeps its values but getPickedValue ignores them.
            timePicker.setVisibility(pageTemplate.needTimeField() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onShowValue(Calendar calendar) {
        super.onShowValue(calendar);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        timePicker.updateTime(hour, minute, 0);
    }

    @Override
    protected Calendar getPickedValue() {
        Calendar calendar = super.getPickedValue();
        // Without a time field the result keeps the midnight time set by the parent's clear.
        if (pageTemplate != null && pageTemplate.needTimeField()) {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
        }
        return calendar;
    }
}
