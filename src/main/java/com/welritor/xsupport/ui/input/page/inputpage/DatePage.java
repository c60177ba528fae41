/*
 * Date entry page. setParams loads the template's current value, or today, into the picker, and
 * every picker change reformats the preview with the template's date pattern. onNextPressed checks
 * the picked day against the template's minimum, maximum and own check, then returns the formatted
 * string. Subclasses extend it through onShowValue, which loads a Calendar into the widgets, and
 * getPickedValue, which builds a Calendar back from them; DateTimePage overrides both to add hours
 * and minutes.
 */
package com.welritor.xsupport.ui.input.page.inputpage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.xsupport.ui.components.DatePicker;
import com.welritor.xsupport.ui.input.template.interfaces.IDateTemplate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期输入页，按模板的日期格式返回所选日期，超出模板最小、最大日期时提示
 */
public class DatePage<T extends IDateTemplate> extends BaseInputPage<T> {

    /**
     * Protected so that subclasses can insert extra pickers into the white card; DateTimePage puts
     * its time picker at index 1, between the date picker and the preview.
     */
    protected final LinearLayout inputHolder;
    private final DatePicker datePicker;
    private final TextView dateTextView;
    private final TextView tipTextView;

    public DatePage(Context context, PageDelegate delegate) {
        super(context, delegate);

        inputHolder = new LinearLayout(context);
        inputHolder.setOrientation(LinearLayout.VERTICAL);
        inputHolder.setBackgroundColor(Color.WHITE);
        addView(inputHolder, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));

        datePicker = new DatePicker(context);
        inputHolder.addView(datePicker, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 16, 16, 16));
        // A placeholder start date with a zero-based month; setParams replaces it with the real
        // value.
        datePicker.init(1970, 0, 1, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                updateDateText();
            }
        });

        dateTextView = new TextView(context);
        dateTextView.setTextColor(0xFF212121);
        dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        dateTextView.setSingleLine(true);
        dateTextView.setGravity(Gravity.CENTER);
        inputHolder.addView(dateTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 0, 24, 16));

        tipTextView = new TextView(context);
        tipTextView.setTextColor(0xFF757575);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Added to the page rather than the card, so the tip sits below the white area.
        addView(tipTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 8, 24, 16));
    }

    @Override
    public void setParams(IPageTemplate template, Bundle bundle) {
        setParams(template, 0, bundle);
    }

    @Override
    public void setParams(IPageTemplate template, int position, Bundle bundle) {
        super.setParams(template, position, bundle);
        // Every later step reads pageTemplate, so without a template the page keeps its previous
        // state.
        if (pageTemplate == null) {
            return;
        }
        CharSequence tip = pageTemplate.getTip();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // The required-field notice comes first, then the template tip; when both are absent the
        // tip view is hidden.
        if (pageTemplate.isMust()) {
            stringBuilder.append("*此项为必录项 ");
        }
        if (!TextUtils.isEmpty(tip)) {
            stringBuilder.append(tip);
        }
        tipTextView.setText(stringBuilder);
        tipTextView.setVisibility(stringBuilder.length() > 0 ? View.VISIBLE : View.GONE);

        // 没有值时从今天开始
        Calendar calendar = pageTemplate.getDataValue();
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // The picker is loaded before formatting because updateDateText reads the picker, not this
        // Calendar.
        onShowValue(calendar);
        updateDateText();
    }

    protected void onShowValue(Calendar calendar) {
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 选择器当前的日期（子类可补上时间）
     */
    protected Calendar getPickedValue() {
        Calendar calendar = Calendar.getInstance();
        // clear resets every field, so the time is midnight with zero milliseconds. Without it the
        // current clock time would remain, and comparisons with min and max would depend on when
        // the page was opened.
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return calendar;
    }

    protected void updateDateText() {
        // The listener can fire before a template is set, and format needs the template's pattern.
        if (pageTemplate != null) {
            dateTextView.setText(format(getPickedValue()));
        }
    }

    private String format(Calendar calendar) {
        // Creates a new formatter per call; the same pattern produces the preview, the min and max
        // messages and the returned value.
        return new SimpleDateFormat(pageTemplate.getDateFormat(), Locale.CHINA).format(calendar.getTime());
    }

    @Override
    protected void onClosed() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onNextPressed() {
        Calendar calendar = getPickedValue();
        Calendar min = pageTemplate.getMinDate();
        Calendar max = pageTemplate.getMaxDate();
        String message = null;
        // Checks run in the order min, max, template check, and only the first failure is shown.
        // For example, a picked day at midnight counts as before a minimum set at noon on the same
        // day.
        if (min != null && calendar.before(min)) {
            message = "不能小于最小时间：" + format(min);
        } else if (max != null && calendar.after(max)) {
            message = "不能超过最大时间：" + format(max);
        } else {
            Pair<Boolean, String> checked = pageTemplate.checkValueSafe(format(calendar));
            if (!checked.first) {
                message = checked.second;
            }
        }
        if (message != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when all checks pass; the result is the same formatted text shown in the
        // preview.
        onGoBack(createResult(format(calendar)));
    }
}
