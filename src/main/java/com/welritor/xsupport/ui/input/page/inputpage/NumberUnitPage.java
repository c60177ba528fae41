/*
 * Shows a picker of evenly spaced numbers between the template's minimum and maximum, with a unit,
 * and a tip line below it. setParams turns both bounds into whole counts of the smallest step, 10
 * to the minus scale. It builds one display string per step on a computation thread. Back on the
 * main thread it hands the strings to the cell and preselects the stored data value, or else the
 * rounded default. onNextPressed returns whatever string the cell holds at that point.
 */
package com.welritor.xsupport.ui.input.page.inputpage;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welritor.android.rx.RxObservable;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.xsupport.helper.MatchesHelper;
import com.welritor.xsupport.ui.cell.NumberUnitInputCell;
import com.welritor.xsupport.ui.input.template.interfaces.INumberUnitTemplate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NumberUnitPage extends BaseInputPage<INumberUnitTemplate> {

    private NumberUnitInputCell inputCell;
    private TextView tipTextView;

    public NumberUnitPage(Context context, PageDelegate delegate) {
        super(context, delegate);
        inputCell = new NumberUnitInputCell(context);
        addView(inputCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        tipTextView = new TextView(context);
        tipTextView.setTextColor(0xFF757575);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(tipTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                24, 8, 24, 16));

    }

    @Override
    public void setParams(IPageTemplate template, int position, Bundle bundle) {
        super.setParams(template, position, bundle);
        // Only a null argument is checked; everything below reads pageTemplate instead.
        if (template == null) {
            return;
        }

        final String unit = pageTemplate.getUnit();
        final int scale = pageTemplate.getScale();
        final float max = pageTemplate.getMax();
        final float min = pageTemplate.getMin();

        // An inverted range returns before any values or tip are set, so the cell and tip keep
        // what they showed before.
        if (max < min) {
            return;
        }
        final String dataValue = pageTemplate.getDataValue();

        // Rounding down keeps the top entry at or below max: max 2.57 at scale 1 becomes 25.7,
        // then 25, which shows as "2.5". String.valueOf gives the float's short decimal text
        // rather than its binary expansion.
        final int maxValue = new BigDecimal(String.valueOf(max)).movePointRight(scale).setScale(0, BigDecimal.ROUND_DOWN)
                .intValue();
        // Rounding up keeps a positive min from being undercut: min 0.33 at scale 1 becomes 3.3,
        // then 4, which shows as "0.4".
        final int minValue = new BigDecimal(String.valueOf(min)).movePointRight(scale).setScale(0, BigDecimal.ROUND_UP)
                .intValue();
        // The list holds maxValue - minValue + 1 strings, so it is built off the main thread; the
        // result is then moved back to the main thread because the cell is a view.
        RxObservable.just(null).observeOn(Schedulers.computation()).map(new Func1<Object, List<String>>() {
            @Override
            public List<String> call(Object o) {
                List<String> list = new ArrayList<String>();
                long t = System.currentTimeMillis();
                for (int i = minValue; i <= maxValue; i++) {
                    // Each string has exactly scale decimals: at scale 1, i = 20 gives "2.0" and i
                    // = 4 gives "0.4".
                    list.add(new BigDecimal(i).movePointLeft(scale).toString());
                }
                Log.e("time1", "" + (System.currentTimeMillis() - t));

                return list;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<String>>() {
            @Override
            public void call(List<String> values) {
                long t = System.currentTimeMillis();
                inputCell.setStringData(values.toArray(new String[0]), unit);
                int defaultValueIndex = -1;
                // A stored value must match a generated string exactly; at scale 1, "2.50" finds
                // nothing, while "2.5" does.
                if (MatchesHelper.isNum(dataValue)) {
                    defaultValueIndex = values.indexOf(dataValue);
                } else {
                    // The default is rounded half-up to the scale before lookup, so "2.46" at
                    // scale 1 searches for "2.5"; non-numeric text makes the BigDecimal
                    // constructor throw NumberFormatException.
                    defaultValueIndex = values.indexOf(new BigDecimal(pageTemplate.getDefaultValue()).setScale(scale,
                            BigDecimal.ROUND_HALF_UP)
                            .toString());
                }

                // With no match the first, smallest entry is selected.
                if (defaultValueIndex < 0) {
                    defaultValueIndex = 0;
                }
                inputCell.setNumber(defaultValueIndex);
                Log.e("time2", "" + (System.currentTimeMillis() - t));
            }
        });

        // The tip is shown when the field is required, the tip text is non-empty, or both; a
        // required field gets the marker text and a space in front of the tip.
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
            // TextUtils.isEmpty is also true for null, so a null tip appends an empty string
            // rather than null.
            stringBuilder.append(TextUtils.isEmpty(tip) ? "" : tip);
        }
        tipTextView.setText(stringBuilder);
        tipTextView.setVisibility(showTip ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void onClosed() {

    }


    @Override
    public void onNextPressed() {
        super.onNextPressed();
        // The cell's current string is returned to the flow through createResult and onGoBack.
        onGoBack(createResult(inputCell.getStringValue()));
    }
}
