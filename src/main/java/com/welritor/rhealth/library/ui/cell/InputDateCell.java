/*
 * Date field built on InputSelectCell. It sets a calendar icon, and a tap on the strip opens a
 * dialog wrapping a DatePicker whose title follows the picked date. setValue must run before the
 * first tap and before getValue or getDateValue, because all of them read currDate. Confirming
 * writes the picker's year, month and day into currDate and shows it as yyyy-MM-dd, while
 * cancelling leaves it unchanged. setPickerField narrows the picker's year, month and day ranges
 * so no date after today, or more than 120 years back, can be picked.
 */
package com.welritor.rhealth.library.ui.cell;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.welritor.android.time.FastDateFormat;
import com.welritor.rhealth.library.R;
import com.welritor.rhealth.library.ui.components.DatePicker;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class InputDateCell extends InputSelectCell {

    private DatePicker datePicker;
    private AlertDialog pickerDialog;

    /**
     * setValue(Calendar) stores the caller's object itself, and a confirm mutates it in place, so
     * the caller's Calendar changes too.
     */
    private Calendar currDate;

    public InputDateCell(Context context) {
        super(context);
        init(context);
    }

    public InputDateCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputDateCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setAction(R.drawable.ic_date_range_black_24dp);
    }

    @Override
    protected void onActionClick() {
        // The dialog title uses the year/month/day form with Chinese unit characters, the same
        // form setPickerField returns.
        Format format = new SimpleDateFormat("yyyy年MM月dd日");
        String pickerTitle = format.format(getDateValue());

        // A fresh picker is built on every tap, so each dialog gets its own view and picker and
        // pickerDialog are replaced each time.
        datePicker = new DatePicker(getContext());

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(pickerTitle);
        builder.setView(datePicker);

        // Calendar months are zero-based; they go unchanged into the picker and into
        // setPickerField.
        int iYear = currDate.get(Calendar.YEAR);
        int iMonth = currDate.get(Calendar.MONTH);
        int iDay = currDate.get(Calendar.DAY_OF_MONTH);
        // The ranges are clamped before init so the picker opens inside the allowed ranges.
        setPickerField(iYear, iMonth, iDay);
        datePicker.init(iYear, iMonth, iDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Each change clamps the ranges again and rewrites the title. pickerDialog is
                // assigned below before show, so it is set by the time a user change fires this.
                String title = setPickerField(year, monthOfYear, dayOfMonth);
                pickerDialog.setTitle(title);
            }
        });
        builder.setPositiveButton("完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                int currYear = datePicker.getYear();
                int currMonth = datePicker.getMonth();
                int currDay = datePicker.getDayOfMonth();
                // set(year, month, day) leaves currDate's time-of-day fields as they were.
                currDate.set(currYear, currMonth, currDay);
                setValue(currDate);
            }
        });
        // With no listener, the cancel button only closes the dialog and currDate is left
        // unchanged.
        builder.setNegativeButton("取消", null);
        pickerDialog = builder.create();
        pickerDialog.show();
    }

    /**
     * Clamps the picker's ranges for the given date and returns the title. If the date is in the
     * current year, months are capped at the current month, and in the current month days are
     * capped at today. Any other year gets all 12 months and the full length of the chosen month,
     * for example 29 days for February of a leap year.
     */
    private String setPickerField(int iYear, int iMonth, int iDay) {
        // 年的下拉框最大为当前年，最小为120年前
        Calendar now = Calendar.getInstance();
        int iCurYear = now.get(Calendar.YEAR);
        int iCurMonth = now.get(Calendar.MONTH);
        int iCurDate = now.get(Calendar.DATE);
        datePicker.setYearField(iCurYear, iCurYear - 120);

        // 月的下拉框
        // 如果当前年不是同一年，则月的下拉框显示12个月
        // 如果当前年是同一年，则月的下拉框只显示到当前月
        if (iYear == iCurYear) {
            // 如果所选月大于当前月，只能置为当前月
            if (iMonth > iCurMonth) {
                datePicker.setMonth(iCurMonth);
                iMonth = iCurMonth;
            }
            // The month field takes a 1-based maximum, hence the +1 on the zero-based current
            // month.
            datePicker.setMonthField(iCurMonth + 1, 1);

            // 日的下拉框
            // 如果当前年月不是同一年月，则日的下拉框显示该月的全部天数
            // 如果当年年月是同一年月，则当前月的日的下拉框只显示到当前日期
            if (iMonth == iCurMonth) {
                if (iDay > iCurDate) {
                    datePicker.setDay(iCurDate);
                }
                datePicker.setDayField(iCurDate, 1);
            } else {
                Calendar cal = Calendar.getInstance();
                // Day 1 keeps set from rolling into the next month, so getActualMaximum reads the
                // length of the intended month.
                cal.set(iYear, iMonth, 1);
                int nDate = cal.getActualMaximum(Calendar.DATE);
                datePicker.setDayField(nDate, 1);
            }
        } else {
            datePicker.setMonthField(12, 1);
            Calendar cal = Calendar.getInstance();
            cal.set(iYear, iMonth, 1);
            int nDate = cal.getActualMaximum(Calendar.DATE);
            datePicker.setDayField(nDate, 1);
        }

        // Month and day are read back from the picker rather than taken from the arguments,
        // because the clamps above may have moved them. Both are padded to two digits.
        String str = String.valueOf(datePicker.getMonth() + 1);
        str = ((datePicker.getMonth()+1) < 10) ? "0" + str : str;
        String day = String.valueOf(datePicker.getDayOfMonth());
        day = (datePicker.getDayOfMonth() < 10) ? "0" + day : day;
        return iYear + "年" + str + "月" + day + "日";
    }

    @Override
    public void onDetachedFromWindow() {
        // Closes an open picker dialog so it doesn't outlive the detached view.
        if (pickerDialog != null && pickerDialog.isShowing()) {
            pickerDialog.dismiss();
        }
        super.onDetachedFromWindow();
    }

    public void setValue(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setValue(calendar);
    }

    public void setValue(Calendar calendar) {
        currDate = calendar;
        // The shown value uses yyyy-MM-dd, unlike the dialog title. getValue uses the same
        // pattern, so the returned string matches the shown text.
        FastDateFormat format = FastDateFormat.getInstance("yyyy-MM-dd");
        setValue(format.format(calendar));
    }

    public Date getDateValue() {
        // Reads currDate, so setValue must have run first.
        return currDate.getTime();
    }

    public String getValue() {
        FastDateFormat format = FastDateFormat.getInstance("yyyy-MM-dd");
        return format.format(currDate);
    }
}
