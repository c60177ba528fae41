/*
 * Wraps a ListAdapter and adds title header rows before given child positions, translating between
 * positions in the combined list and positions in the wrapped adapter. setSections sorts the
 * sections, gives each its combined position and keys a SparseArray by it. Every per-position
 * method checks that array first: headers are drawn as plain TextViews, and other rows are passed
 * on after subtracting the headers before them. An observer on the wrapped adapter keeps the
 * validity flag, and this adapter's own observers, in step with the child's changes.
 */
package com.welritor.rhealth.library.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;

import java.util.Arrays;
import java.util.Comparator;

public class SectionAdapter extends BaseAdapter {

    /**
     * While false, getCount reports 0 and the list shows nothing; it is set from the child's
     * emptiness on change and to false on invalidation.
     */
    private boolean mValid = true;
    private Context mContext;
    protected ListAdapter mChildAdapter;
    /**
     * Keyed by sectionedPosition, so a key lookup answers whether a row is a header, and index
     * order is ascending because setSections appends in sorted order.
     */
    private SparseArray<Section> mSections = new SparseArray<>();
    private int leftPadding = 0;
    private int topPadding = 0;
    private int rightPadding = 0;
    private int bottomPadding = 0;

    public SectionAdapter(Context context, ListAdapter childAdapter) {
        mContext = context;
        mChildAdapter = childAdapter;
        mChildAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                mValid = !mChildAdapter.isEmpty();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                mValid = false;
                notifyDataSetInvalidated();
            }
        });
    }

    public ListAdapter getBaseAdapter() {
        return mChildAdapter;
    }

    public SparseArray<Section> getSections() {
        return mSections;
    }

    public Section getSection(int index) {
        return mSections.get(index);
    }

    public boolean isSectionEmpty() {
        return mSections == null || mSections.size() <= 0;
    }

    public void setSections(Section[] sections) {
        mSections.clear();

        // The caller's array is sorted in place; the offset counting below relies on ascending
        // firstPosition.
        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section o, Section o1) {
                return (o.firstPosition == o1.firstPosition)
                        ? 0
                        : ((o.firstPosition < o1.firstPosition) ? -1 : 1);
            }
        });

        // Example: sections at child positions 0 and 3 get combined positions 0 and 4, because one
        // header already comes before the second. Two sections sharing firstPosition 2 would get
        // consecutive keys 2 and 3.
        int offset = 0; // offset positions for the headers we're adding
        for (Section section : sections) {
            section.sectionedPosition = section.firstPosition + offset;
            mSections.append(section.sectionedPosition, section);
            ++offset;
        }

        notifyDataSetChanged();
    }

    /**
     * Counts headers whose firstPosition is at or before position, so a child lands after its own
     * header. With headers at child positions 0 and 3, child 3 maps to 3 + 2 = 5.
     */
    public int positionToSectionedPosition(int position) {
        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).firstPosition > position) {
                break;
            }
            ++offset;
        }
        return position + offset;
    }

    /**
     * Header rows yield -1. Otherwise the headers at smaller combined positions are subtracted;
     * with headers at 0 and 4, row 5 maps back to 5 - 2 = 3.
     */
    public int sectionedPositionToPosition(int sectionHeaderPosition) {
        if (isSectionHeaderPosition(sectionHeaderPosition))
            return -1;

        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).sectionedPosition > sectionHeaderPosition) {
                break;
            }
            --offset;
        }
        return sectionHeaderPosition + offset;
    }

    public boolean isSectionHeaderPosition(int position) {
        return mSections.get(position) != null;
    }

    @Override
    public int getCount() {
        // Example: 10 child rows and 2 sections give 12 rows while valid.
        return (mValid) ? mChildAdapter.getCount() + mSections.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return isSectionHeaderPosition(position)
                ? mSections.get(position)
                : mChildAdapter.getItem(sectionedPositionToPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by the header's index in the array, so the
        // first header gets MAX_VALUE and the second MAX_VALUE - 1.
        return isSectionHeaderPosition(position)
                ? Integer.MAX_VALUE - mSections.indexOfKey(position)
                : mChildAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Headers take the extra last view type that getViewTypeCount adds; if the child has types
        // 0 and 1, headers get type 2.
        return isSectionHeaderPosition(position)
                ? getViewTypeCount() - 1
                : mChildAdapter.getItemViewType(sectionedPositionToPosition(position));
    }

    @Override
    public boolean isEnabled(int position) {
        return (isSectionHeaderPosition(position))
                ? false
                : mChildAdapter.isEnabled(sectionedPositionToPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return mChildAdapter.getViewTypeCount() + 1;
    }

    @Override
    public boolean hasStableIds() {
        return mChildAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return mChildAdapter.isEmpty();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeaderPosition(position)) {
            if (convertView == null) {
                // A recycled view at a header position is cast to TextView, which holds because
                // ListView only hands back views of the same view type, here the header type.
                convertView = new TextView(mContext);
            }
            TextView headerView = (TextView) convertView;
            headerView.setBackgroundColor(0xfff0f0f0);
            headerView.setTextColor(0xff212121);
            headerView.setText(mSections.get(position).title);
            headerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            // Padding values are stored raw and converted with AndroidUtilities.dp on each bind,
            // so a change made through setSectionHeaderPadding shows on headers bound after the
            // call; the default is 0.
            headerView.setPadding(AndroidUtilities.dp(leftPadding), AndroidUtilities.dp(topPadding), AndroidUtilities.dp(rightPadding), AndroidUtilities.dp(bottomPadding));
            return convertView;
        }
        return mChildAdapter.getView(sectionedPositionToPosition(position), convertView, parent);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Header rows are never enabled, so this is always false.
        return false;
    }

    public void setSectionHeaderPadding(int left, int top, int right, int bottom) {
        leftPadding = left;
        topPadding = top;
        rightPadding = right;
        bottomPadding = bottom;
    }

    public static class Section {

        /**
         * firstPosition is the child-adapter position the header goes before; setSections computes
         * sectionedPosition from it.
         */
        public int firstPosition;
        public int sectionedPosition;
        public CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

}
