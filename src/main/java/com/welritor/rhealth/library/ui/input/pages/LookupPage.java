/*
 * List-choice page: a grey tip line above a list of the template's value strings, where tapping a
 * row marks it as selected. selectRow is the shared state. setParams and onShow reset it through
 * updateAdapter to the row that holds the template's current value. Clicks move it, the adapter
 * draws that row as checked, and Next asks the template for the key at that row. rowCount is
 * copied from the data list only in updateAdapter, so changes to selectData appear only after that
 * call.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.input.cells.TextSelectCell;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.rhealth.library.ui.input.templates.ILookupPageTemplate;

import java.util.ArrayList;
import java.util.List;

public class LookupPage extends CustomInputPage<ILookupPageTemplate> {

    /**
     * Display strings, rebuilt from the template in setParams; getView reads them by row index.
     */
    private final List<CharSequence> selectData = new ArrayList<>();
    private TextView tipTextView;
    private ListView listView;
    private ListAdapter adapter;
    private int rowCount;
    /**
     * The row of the template's current value is selected whenever the list data is refreshed;
     * row 0 when the value is not in the list.
     */
    private int selectRow = 0;

    public LookupPage(Context context, PageDelegate delegate) {
        super(context, delegate);

        tipTextView = new TextView(context);
        tipTextView.setTextColor(0xFF757575);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        addView(tipTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                24, 16, 24, 8));

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT,
                8, 8, 8, 8));

        listView = new ListView(context);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        contentLayout.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        // A tap only moves the marker and redraws the list; the result is taken when Next is
        // pressed.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectRow = position;
                adapter.notifyDataSetChanged();
            }
        });
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void setParams(IPageTemplate template, Bundle params) {
        setParams(template, 0, params);
    }

    @Override
    public void setParams(IPageTemplate template, int requestCode, Bundle params) {
        super.setParams(template, requestCode, params);
        // Same tip rule as the date page: a star and a fixed notice when the field is required,
        // then the template's tip; the line is hidden when both are absent.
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

        List<String> values = pageTemplate.getValueEntities();
        // Cleared before refilling so rows never carry over from an earlier template. A null list
        // leaves the page with no rows.
        selectData.clear();
        if (values != null) {
            for (String value : values) {
                selectData.add(value);
            }
        }
        updateAdapter();
    }

    @Override
    public void onShow() {
        // Each time the page is shown, the selection goes back to the current value's row and the
        // list scrolls to it.
        updateAdapter();
        listView.smoothScrollToPosition(selectRow);
    }

    @Override
    protected void onClosed() {

    }

    @Override
    public void onNextPressed() {
        // The template maps the row index back to a key. With an empty list selectRow is 0, and
        // what getSelectedKey returns then depends on the template.
        Bundle result = createResult(pageTemplate.getSelectedKey(selectRow));
        onGoBack(result);
    }


    private void updateAdapter() {
        // indexOf returns -1 when the current value is not listed, and max clamps that to row 0.
        // For example, values [A, B, C] with current value B give row 1, and current value D gives
        // row 0. An empty list skips the lookup entirely.
        selectRow = selectData.isEmpty() ? 0 : Math.max(0, selectData.indexOf(pageTemplate.createValue()));
        // Set before notifying, so getCount already reports the new size when the list redraws.
        rowCount = 0;
        rowCount += selectData.size();
        adapter.notifyDataSetChanged();
    }

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rowCount;
        }

        @Override
        public CharSequence getItem(int i) {
            return selectData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new cell is made only when there is none to recycle. Every cell, new or recycled,
            // is refilled on the next line, so the checked mark follows selectRow.
            if (view == null) {
                view = new TextSelectCell(getContext());
                view.setBackgroundColor(Color.WHITE);
            }
            ((TextSelectCell) view).setValue(getItem(i), i == selectRow, true);
            return view;
        }
    }
}
