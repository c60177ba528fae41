/*
 * Time input page for hour, minute and second: a time picker in a white card, a text line showing
 * the time, and a grey tip line below. The values array holds the current hour, minute and second.
 * updateTime is the only path that writes it: it stores the values, moves the picker and refreshes
 * the text. It runs on picker changes, at build time and from setParams. Next formats the stored
 * three values with FormatUtils.toTimeText and returns the text.
 */
package com.welritor.rhealth.library.ui.input.pages;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.common.FormatUtils;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.TimePicker;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.rhealth.library.ui.input.templates.ITimePageTemplate;

public class TimePage extends CustomInputPage<ITimePageTemplate> {

    private TimePicker timePicker;
    private TextView timeTextView;
    private TextView tipTextView;

    /**
     * Indexes 0, 1 and 2 hold hour, minute and second; Next reads these values, not the picker's.
     */
    private int[] values = new int[3];

    public TimePage(Context context, PageDelegate delegate) {
        super(context, delegate);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        addView(contentLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                8, 8 + 0, 8, 8));

        timePicker = new TimePicker(context);
        contentLayout.addView(timePicker, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                16, 16, 16, 16));

        // The picker starts at zero hours, minutes and seconds. The listener routes user changes
        // through updateTime so the values array stays current.
        timePicker.init(0, 0, 0, new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute, int second) {
                updateTime(hourOfDay, minute, second);
            }
        });

        timeTextView = new TextView(context);
        timeTextView.setTextColor(0xFF212121);
        timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        timeTextView.setLines(1);
        timeTextView.setMaxLines(1);
        timeTextView.setSingleLine(true);
        timeTextView.setGravity(Gravity.CENTER);
        contentLayout.addView(timeTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                24, 0, 24, 16));
        updateTime(0, 0, 0);

        tipTextView = new TextView(context);
        tipTextView.setTextColor(0xFF757575);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        addView(tipTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                24, 8, 24, 16));
    }

    @Override
    public void setParams(IPageTemplate template, Bundle params) {
        setParams(template, 0, params);
    }

    @Override
    public void setParams(IPageTemplate template, int requestCode, Bundle params) {
        super.setParams(template, requestCode, params);
        CharSequence tip = pageTemplate.getTip();
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean hasMustTip = pageTemplate.isMust();
        if (hasMustTip) {
            builder.append("*");
            builder.append("\u6b64\u9879\u4e3a\u5fc5\u5f55\u9879");
            builder.append(" ");
        }

        boolean hasTip = hasMustTip || !TextUtils.isEmpty(tip);
        if (hasTip) {
            builder.append(TextUtils.isEmpty(tip) ? "" : tip);
        }
        tipTextView.setText(builder);
        tipTextView.setVisibility(hasTip ? View.VISIBLE : View.GONE);

        // The data value must be a String or null, or the cast throws.
        String value = (String) pageTemplate.getDataValue();
        formatValue(value);
    }

    @Override
    protected void onClosed() {

    }

    @Override
    public void onShow() {

    }

    /**
     * The value is split on colons, and only a result of exactly three parts is used, each part
     * converted by FormatUtils.toTimeValue. For example, 08:30:15 gives hour, minute and second
     * from its three parts. 08:30, null or an empty string all reset to zero.
     */
    private void formatValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            String[] values = value.split("\\:");
            if (values != null && values.length == 3) {
                updateTime(FormatUtils.toTimeValue(values[0]), FormatUtils.toTimeValue(values[1]), FormatUtils.toTimeValue(values[2]));
                return;
            }
        }
        updateTime(0, 0, 0);
    }

    /**
     * The order is store, then move the picker, then refresh the text. The picker's listener also
     * calls this with the picker's own current values.
     */
    private void updateTime(int hourOfDay, int minute, int second) {
        setValues(hourOfDay, minute, second);
        timePicker.updateTime(hourOfDay, minute, second);
        updateTimeText(hourOfDay, minute, second);
    }

    private void setValues(int hourOfDay, int minute, int second) {
        values[0] = hourOfDay;
        values[1] = minute;
        values[2] = second;
    }

    private void updateTimeText(int hourOfDay, int minute, int second) {
        String timeText = FormatUtils.toTimeText(hourOfDay, minute, second);
        timeTextView.setText(timeText);
    }

    @Override
    public void onNextPressed() {
        Bundle result = createResult(FormatUtils.toTimeText(values[0], values[1], values[2]));
        onGoBack(result);
    }
}
