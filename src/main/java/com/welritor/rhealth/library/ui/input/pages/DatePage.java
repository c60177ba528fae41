/*
 * Date input page: a date picker inside a white card, a line under the picker that shows the
 * picked date as yyyy-MM-dd, and a grey tip line below the card. setParams fills the tip and moves
 * the picker to the template's Calendar value, or to today when there is none. Each picker change
 * rewrites the date line through updateDateText. Next reads the picker's year, month and day,
 * formats them with the same pattern, and returns the text as the result value.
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

import com.welritor.android.ui.Components.DatePicker;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.rhealth.library.ui.input.templates.IDatePageTemplate;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePage extends CustomInputPage<IDatePageTemplate> {

    /**
     * One pattern serves both the date line and the returned value, so what the user sees matches
     * what is sent back. Calendar months are zero-based, so month index 0 prints as 01.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private DatePicker datePicker;
    private TextView dateTextView;
    private TextView tipTextView;

    public DatePage(Context context, PageDelegate delegate) {
        super(context, delegate);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        addView(contentLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                8, 8 + 0, 8, 8));

        datePicker = new DatePicker(context);
        contentLayout.addView(datePicker, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                16, 16, 16, 16));

        Calendar calendar = Calendar.getInstance();
        // The picker starts at today, and its listener keeps the date line matched to every
        // change.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                updateDateText(year, monthOfYear, dayOfMonth);
            }
        });

        dateTextView = new TextView(context);
        dateTextView.setTextColor(0xFF212121);
        dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        dateTextView.setLines(1);
        dateTextView.setMaxLines(1);
        dateTextView.setSingleLine(true);
        dateTextView.setGravity(Gravity.CENTER);
        contentLayout.addView(dateTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                24, 0, 24, 16));
        // Fills the date line once at build time, before any change event arrives.
        updateDateText(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        tipTextView = new TextView(context);
        tipTextView.setTextColor(0xFF757575);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Added to the page itself rather than the card, so the tip sits below the white area.
        addView(tipTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                24, 8, 24, 16));
    }

    @Override
    public void setParams(IPageTemplate template, Bundle params) {
        // The short form delegates with request code 0.
        setParams(template, 0, params);
    }

    @Override
    public void setParams(IPageTemplate template, int requestCode, Bundle params) {
        super.setParams(template, requestCode, params);

        // The tip is built from a star and a fixed notice, added only when the template marks the
        // field as required, then the template's own tip. For a required field with tip X, the
        // text is the star, the notice, a space, then X. When the field is not required and the
        // tip is empty, the line is hidden.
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

        // The template's data value must be a Calendar or null, or the cast throws; null falls
        // back to today's date.
        Calendar calendar = (Calendar) pageTemplate.getDataValue();
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        updateDate(calendar);
    }

    @Override
    protected void onClosed() {

    }

    @Override
    public void onShow() {

    }

    private void updateDate(Calendar calendar) {
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void updateDateText(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are set, so the time fields keep the current clock time, which
        // the date-only pattern does not print.
        calendar.set(year, monthOfYear, dayOfMonth);
        String dateText = dateFormat.format(calendar.getTime());
        dateTextView.setText(dateText);
    }

    @Override
    public void onNextPressed() {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes every field first, so the result depends only on the picked year, month and
        // day.
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        Bundle result = createResult(dateFormat.format(calendar.getTime()));
        onGoBack(result);
    }
}
