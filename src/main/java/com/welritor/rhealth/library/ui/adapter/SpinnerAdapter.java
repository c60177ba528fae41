/*
 * Backs a spinner with key/value items and draws each as a SpinnerDropdownCell that shows only the
 * item's value. bindData clears the internal list before copying the given items in, so a null or
 * empty list leaves the adapter empty; add appends single items after that.
 */
package com.welritor.rhealth.library.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welritor.rhealth.library.ui.cell.SpinnerDropdownCell;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter<T extends SpinnerAdapter.SpinnerItem> extends BaseAdapter {

    private final List<T> items = new ArrayList<>();
    private Context adapterContext;

    public SpinnerAdapter(Context context) {
        this(context, null);
    }

    public SpinnerAdapter(Context context, List<T> itemList) {
        this.adapterContext = context;
        this.bindData(itemList);
    }

    public void bindData(List<T> itemList) {
        items.clear();
        if (itemList != null && itemList.size() > 0) {
            items.addAll(itemList);
        }
    }

    public void add(T item) {
        items.add(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are simply positions, so an item's id changes when items before it are removed or
        // reordered.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A new cell is created with the adapter's context only when no recycled view is
            // passed; a recycled view is assumed to be a SpinnerDropdownCell.
            view = new SpinnerDropdownCell(adapterContext);
        }
        SpinnerDropdownCell cell = (SpinnerDropdownCell) view;
        cell.setValue(items.get(position).value);
        return cell;
    }

    public static class SpinnerItem {
        /**
         * Only value reaches the cell; key is there for callers to read back through getItem.
         */
        public final String key;
        public final CharSequence value;

        public SpinnerItem(String key, String value) {
            this.key = key;
            this.value = value;
        }

    }
}
