/*
 * Backs a date input whose item stores date text in the pattern that getDateFormat chooses.
 * updateValue rebuilds dateFormat from that pattern with the CHINA locale, so it must run before
 * getDataValue or any parse. createValue and getValueText show the stored text through
 * getFormatValue, while getDataValue parses it back into a Calendar. Subclasses change the
 * fallback pattern through getDefaultFormatText.
 */
package com.welritor.xsupport.ui.input.template;

import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.xsupport.helper.MatchesHelper;
import com.welritor.xsupport.ui.input.model.DateInputItem;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;
import com.welritor.xsupport.ui.input.template.interfaces.IDateTemplate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTemplate<T extends DateInputItem> extends BaseInputTemplate<T> implements IDateTemplate {

    protected SimpleDateFormat dateFormat;

    @Override
    public CharSequence getTip() {
        return null;
    }

    @Override
    public void updateValue(T value) {
        super.updateValue(value);
        // The formatter is rebuilt on every bind because format_template can differ between items.
        this.dateFormat = new SimpleDateFormat(getDateFormat(), Locale.CHINA);
    }

    @Override
    public String getValueText() {
        CharSequence tmp = createValue();
        return tmp == null ? "" : tmp.toString();
    }

    @Override
    public void onUpdateValue(Bundle bundle) {
        if (bundle != null && bundle.size() > 0) {
            String resultValue = bundle.getString("RESULT_VALUE");
            // Stores the picked text as it is; nothing here parses or checks it.
            value.setValue(resultValue);
        }
    }

    @Override
    public CharSequence createValue() {
        // A missing item shows as empty text rather than null.
        if (value == null) {
            return "";
        }
        return getFormatValue(value.getValue());
    }

    @Override
    public Calendar getMaxDate() {
        return value.getMaxDate();
    }

    @Override
    public Calendar getMinDate() {
        return value.getMinDate();
    }

    @Override
    public Calendar getDataValue() {
        // Empty text and text that does not match dateFormat both give null rather than an
        // exception.
        String value = this.value.getValue();
        if (!TextUtils.isEmpty(value)) {
            try {
                Date parse = dateFormat.parse(value);

                Calendar c = Calendar.getInstance();
                c.clear();
                c.setTime(parse);

                return c;
            } catch (ParseException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public String getDateFormat() {
        // Uses format_template only when MatchesHelper.isDateFormat accepts it; otherwise it uses
        // the default pattern.
        return MatchesHelper.isDateFormat(format_template) ? format_template : getDefaultFormatText();
    }

    protected String getDefaultFormatText() {
        return "yyyy年MM月dd日";
    }
}
