/*
 * Lets the user pick a time with a TimePicker. Each selection has three ints, hour, minute and
 * type. The field values holds the last selection, and a text line shows it formatted. Each change
 * goes through updateTime, which keeps the array, the picker and the text in step. setParams
 * restores a stored "a:b:c" data value, or zeros if it cannot be split into three parts.
 * onNextPressed formats the array with FormatUtils.toTimeText and returns it.
 */
package com.welritor.xsupport.ui.input.page.inputpage;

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

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.TimePicker;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.xsupport.ui.input.template.interfaces.ITimeTemplate;

public class TimePage extends BaseInputPage<ITimeTemplate> {

    private TimePicker timePicker;
    private TextView timeTextView;
    private TextView tipTextView;

    /**
     * Holds hour, minute and type in that order; onNextPressed reads the result from here rather
     * than from the picker.
     */
    private int[] values = new int[3];

    public TimePage(Context context, PageDelegate delegate) {
        super(context, delegate);

        LinearLayout inputHolder = new LinearLayout(context);
        inputHolder.setOrientation(LinearLayout.VERTICAL);
        inputHolder.setBackgroundColor(Color.WHITE);
        addView(inputHolder, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8,
                8));
        timePicker = new TimePicker(context);
        inputHolder.addView(timePicker, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper
                .WRAP_CONTENT, 16, 16, 16, 16));

        // Every picker change goes back through updateTime, so the array and the text always
        // follow the picker.
        timePicker.init(0, 0, 0, new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute, int type) {
                updateTime(hour, minute, type);
            }
        });
        timeTextView = new TextView(context);
        timeTextView.setTextColor(0xFF212121);
        timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        timeTextView.setLines(1);
        timeTextView.setMaxLines(1);
        timeTextView.setSingleLine(true);
        timeTextView.setGravity(Gravity.CENTER);
        inputHolder.addView(timeTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper
                .WRAP_CONTENT, 24, 0, 24, 16));

        // This has to come after timeTextView is created, because updateTime writes the text; it
        // starts the array and text at zeros.
        updateTime(0, 0, 0);

        tipTextView = new TextView(context);
        tipTextView.setTextColor(0xFF757575);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(tipTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                24, 8, 24, 16));
    }

    @Override
    public void setParams(IPageTemplate template, Bundle bundle) {
        setParams(template, 0, bundle);
    }

    @Override
    public void setParams(IPageTemplate template, int position, Bundle bundle) {
        super.setParams(template, position, bundle);
        if (pageTemplate == null) {
            return;
        }

        CharSequence tip = pageTemplate.getTip();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        boolean showTip = false;
        if (pageTemplate.isMust()) {
            stringBuilder.append("*此项为必录项");
            stringBuilder.append(" ");
            showTip = true;
        }
        showTip = showTip || !TextUtils.isEmpty(tip);
        if (showTip) {
            stringBuilder.append(TextUtils.isEmpty(tip) ? "" : tip);
        }
        tipTextView.setText(stringBuilder);
        tipTextView.setVisibility(showTip ? View.VISIBLE : View.GONE);
        // The stored value is applied after the tip, so reopening the page shows the previous pick
        // or zeros.
        formatValue(pageTemplate.getDataValue());
    }

    @Override
    protected void onClosed() {

    }

    private void formatValue(String timeValue) {
        if (!TextUtils.isEmpty(timeValue)) {
            // The local array shadows the field; the field changes only through updateTime.
            // String.split drops trailing empty parts, so "8:30:" yields two parts and falls
            // through to zeros, as does "08:30".
            String[] values = timeValue.split("\\:");
            if (values != null && values.length == 3) {

                // Each part is converted by FormatUtils.toTimeValue, and the three results go
                // through updateTime as one selection.
                int hour = com.welritor.android.common.FormatUtils.toTimeValue(values[0]);
                int min = com.welritor.android.common.FormatUtils.toTimeValue(values[1]);
                int type = com.welritor.android.common.FormatUtils.toTimeValue(values[2]);
                updateTime(hour, min, type);
                return;
            }
        }
        updateTime(0, 0, 0);
    }

    private void updateTime(final int hour, final int min, final int type) {
        // The array is stored first, then the picker and text are updated from the same three
        // values.
        setValues(hour, min, type);
        timePicker.updateTime(hour, min, type);
        updateTimeText(hour, min, type);
    }

    private void setValues(final int hour, final int min, final int type) {
        values[0] = hour;
        values[1] = min;
        values[2] = type;
    }

    private void updateTimeText(final int hour, final int min, final int type) {
        String timeText = com.welritor.android.common.FormatUtils.toTimeText(hour, min, type);
        timeTextView.setText(timeText);
    }

    @Override
    public void onNextPressed() {
        // The result is built from the stored array with the same formatter used for the on-screen
        // text.
        onGoBack(createResult(com.welritor.android.common.FormatUtils.toTimeText(values[0], values[1], values[2])));
    }

    @Override
    public void onShow() {

    }
}
