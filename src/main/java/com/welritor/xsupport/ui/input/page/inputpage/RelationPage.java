/*
 * Lets the user pick a date with a DatePicker that starts on today's date. A text line below it
 * mirrors the pick as four-digit year, two-digit month and two-digit day, updated through the
 * picker's change listener. setParams only sets up the tip line. The chosen date is never restored
 * from the template. onNextPressed turns the picker's fields into a bracketed key and value
 * string, one pair for each key the template lists, and returns it as the result.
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
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.xsupport.ui.components.DatePicker;
import com.welritor.xsupport.ui.input.template.interfaces.IRelationTemplate;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RelationPage extends BaseRelationPage<IRelationTemplate> {

    private DatePicker datePicker;
    private TextView dateTextView;
    private TextView tipTextView;
    /**
     * A single formatter is kept per page and used by updateDateText for each change.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public RelationPage(Context context, PageDelegate delegate) {
        super(context, delegate);

        LinearLayout inputHolder = new LinearLayout(context);
        inputHolder.setOrientation(LinearLayout.VERTICAL);
        inputHolder.setBackgroundColor(Color.WHITE);
        addView(inputHolder, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8,
                8));
        datePicker = new DatePicker(context);
        inputHolder.addView(datePicker, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper
                .WRAP_CONTENT, 16, 16, 16, 16));

        dateTextView = new TextView(context);
        dateTextView.setTextColor(0xFF212121);
        dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        dateTextView.setLines(1);
        dateTextView.setMaxLines(1);
        dateTextView.setSingleLine(true);
        dateTextView.setGravity(Gravity.CENTER);
        inputHolder.addView(dateTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper
                .WRAP_CONTENT, 24, 0, 24, 16));

        // The text is filled before the picker is initialised, so it shows today's date even if
        // the user never changes the picker.
        Calendar calendar = Calendar.getInstance();
        updateDateText(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar
                .DAY_OF_MONTH));
        // The month passed here is Calendar's zero-based month, so the picker's months are
        // zero-based as well.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        updateDateText(year, monthOfYear, dayOfMonth);
                    }
                });

        tipTextView = new TextView(context);
        tipTextView.setTextColor(0xFF757575);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(tipTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                24, 8, 24, 16));
    }

    @Override
    public void setParams(IPageTemplate template, Bundle bundle) {
        // The two-argument form forwards with position 0.
        setParams(template, 0, bundle);
    }

    @Override
    public void setParams(IPageTemplate template, int position, Bundle bundle) {
        super.setParams(template, position, bundle);
        // The check is on pageTemplate, the field the superclass call populates from the argument,
        // not on the argument itself.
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

    }

    @Override
    public void onShow() {

    }

    private void updateDate(Calendar calendar) {
        // Copies the year, zero-based month and day of the given Calendar into the picker.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar
                .DAY_OF_MONTH));
    }

    private void updateDateText(int year, int monthOfYear, int dayOfMonth) {
        // A fresh Calendar keeps the current time of day; only the date fields are replaced before
        // formatting.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        String text = dateFormat.format(calendar.getTime());
        dateTextView.setText(text);
    }

    @Override
    public void onNextPressed() {
        // Keys are matched exactly: "year" gives the year, "month" gives the month made one-based,
        // and any other key gives the day of month. With month index 2 and day 5, keys month and d
        // produce "[month,3][d,5]". An empty key list returns an empty string.
        StringBuilder oB = new StringBuilder();
        for (String key : pageTemplate.getNextNextClassKeys()) {
            int value = 0;

            if (TextUtils.equals(key, "year")) {
                value = datePicker.getYear();
            } else if (TextUtils.equals(key, "month")) {
                value = datePicker.getMonth() + 1;
            } else {
                value = datePicker.getDayOfMonth();
            }
            oB.append("[");
            oB.append(key);
            oB.append(",");
            oB.append(value);
            oB.append("]");
        }
        onGoBack(createResult(oB.toString()));
    }
}
