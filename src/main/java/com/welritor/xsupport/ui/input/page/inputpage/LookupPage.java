/*
 * Choice list page. setParams turns the template's comma-separated current value into selected row
 * positions, clicks edit that set in single or multiple mode, and onNextPressed turns the set back
 * into comma-separated keys. The adapter reads labels straight from the template, so the list
 * shows nothing until setParams supplies one. Every change to the selection is followed by
 * notifyDataSetChanged so the check marks are redrawn.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.input.cells.TextSelectCell;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.xsupport.ui.input.template.interfaces.ILookupTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选项列表页：单选返回所选行的键，多选返回所选各行的键（逗号分隔，按列表顺序）
 */
public class LookupPage extends BaseInputPage<ILookupTemplate> {

    private final TextView tipTextView;
    private final ListView listView;
    private final ListAdapter adapter = new ListAdapter();
    /**
     * Positions in the template's value list; the same index looks up keys, so values and keys are
     * paired by position.
     */
    private final List<Integer> selectedRows = new ArrayList<>();

    public LookupPage(Context context, PageDelegate delegate) {
        super(context, delegate);

        tipTextView = new TextView(context);
        tipTextView.setTextColor(0xFF757575);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        addView(tipTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 16, 24, 8));

        listView = new ListView(context);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 8, 8, 8, 8));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In single mode, clicking the selected row leaves it selected and clicking
                // another row replaces it. In multiple mode, a click toggles the row.
                if (selectedRows.contains(position)) {
                    if (pageTemplate.isMultiple()) {
                        // valueOf makes this remove(Object); remove with a plain int would treat
                        // the position as a list index and remove the wrong entry or throw.
                        selectedRows.remove(Integer.valueOf(position));
                    }
                } else {
                    if (!pageTemplate.isMultiple()) {
                        selectedRows.clear();
                    }
                    selectedRows.add(position);
                }
                adapter.notifyDataSetChanged();
            }
        });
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
        if (pageTemplate.isMust()) {
            stringBuilder.append("*此项为必录项 ");
        }
        if (!TextUtils.isEmpty(tip)) {
            stringBuilder.append(tip);
        }
        tipTextView.setText(stringBuilder);
        tipTextView.setVisibility(stringBuilder.length() > 0 ? View.VISIBLE : View.GONE);

        // 选中当前值对应的行
        selectedRows.clear();
        // selectedRows was cleared just above, so a reused page keeps no rows from an earlier
        // template.
        String value = pageTemplate.getDataValue();
        if (!TextUtils.isEmpty(value)) {
            // Rows are matched by key, not by order in the value. With key entities a, b, c and
            // the value c,a, rows 0 and 2 are selected; keys with no matching row are ignored.
            List<String> keys = Arrays.asList(value.split(","));
            List<String> entities = pageTemplate.getKeyEntities();
            for (int i = 0; i < entities.size(); i++) {
                if (keys.contains(entities.get(i))) {
                    selectedRows.add(i);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onClosed() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onNextPressed() {
        StringBuilder keys = new StringBuilder();
        // Walking positions in list order makes the output follow the list, not the click order.
        // Clicking row 2 then row 0 returns the key of row 0, a comma, then the key of row 2. No
        // selection returns an empty string.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (selectedRows.contains(i)) {
                if (keys.length() > 0) {
                    keys.append(",");
                }
                keys.append(pageTemplate.getSelectedKey(i));
            }
        }
        onGoBack(createResult(keys.toString()));
    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns zero rows until a template arrives, so the list can be attached in the
            // constructor.
            return pageTemplate == null ? 0 : pageTemplate.getValueEntities().size();
        }

        @Override
        public String getItem(int position) {
            return pageTemplate.getValueEntities().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Cells are reused: only a new cell gets the white background, and every call resets
            // its text and check state.
            if (view == null) {
                view = new TextSelectCell(getContext());
                view.setBackgroundColor(Color.WHITE);
            }
            ((TextSelectCell) view).setValue(getItem(position), selectedRows.contains(position), true);
            return view;
        }
    }
}
