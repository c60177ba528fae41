/*
 * Builds a row of text tabs from a list of titles, with the tab at index selected highlighted.
 * Each tab's text color and background drawable depend on whether it is selected and on whether it
 * is first, last or in the middle. A click goes through select, which moves the highlight from the
 * previous tab to the clicked one, and then the OnSelectedListener is notified if one is set.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

import java.util.List;

import rx.functions.Action1;

public class SelectCell extends LinearLayout {
    /**
     * Must not be null, since init reads its size; an empty list builds no tabs.
     */
    private List<String> titleList;
    private int defaultColor = 0xff0288d1;
    private int selectedColor = 0xffffffff;
    /**
     * Index of the highlighted child. It starts at 0, so the first tab is highlighted when the row
     * is built.
     */
    private int selected = 0;
    private OnSelectedListener onSelectedListener = null;

    public SelectCell(Context context, List<String> titleList) {
        this(context, null, titleList);
    }

    public SelectCell(Context context, AttributeSet attrs, List<String> titleList) {
        this(context, attrs, 0, titleList);
    }

    public SelectCell(Context context, AttributeSet attrs, int defStyleAttr, List<String> titleList) {
        super(context, attrs, defStyleAttr);
        init(context, titleList);
    }

    private void init(Context context, List<String> titleList) {
        this.titleList = titleList;
        setOrientation(HORIZONTAL);
        int count = this.titleList.size();
        for (int index = 0; index < count; index++) {
            final TextView textView = new TextView(context);
            textView.setText(this.titleList.get(index));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            // The position picks the drawable: index 0 takes the left variant, count - 1 the right
            // one, and the rest the middle one. A lone tab is index 0, so it gets the left
            // variant.
            if (index == selected) {
                textView.setTextColor(selectedColor);
                if (index == 0) {
                    textView.setBackgroundResource(R.drawable.select_border_left_selected);
                } else if (index == count - 1) {
                    textView.setBackgroundResource(R.drawable.select_border_right_selected);
                } else {
                    textView.setBackgroundResource(R.drawable.select_border_between_selected);
                }
            } else {
                textView.setTextColor(defaultColor);
                if (index == 0) {
                    textView.setBackgroundResource(R.drawable.select_border_left);
                } else if (index == count - 1) {
                    textView.setBackgroundResource(R.drawable.select_border_right);
                } else {
                    textView.setBackgroundResource(R.drawable.select_border_between);
                }
            }
            addView(textView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Copied to a final local so each click handler keeps its own tab index.
            final int position = index;
            RxViewAction.clickNoDouble(textView).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    // The listener is called even when the clicked tab was already selected:
                    // select leaves the state unchanged in that case, but the notification after
                    // it always runs.
                    select(position);
                    if (onSelectedListener != null) {
                        onSelectedListener.onSelected(position, textView);
                    }
                }
            });
        }
    }

    public void select(int index) {
        int count = getChildCount();
        // Indexes at or beyond the child count, and the current index, are ignored. For example,
        // with three tabs and selected 0, select(2) gives tab 0 the plain left drawable and
        // defaultColor, gives tab 2 the selected right drawable and selectedColor, and then stores
        // 2.
        if (index < count && index != selected) {
            // Each child is cast straight to TextView; this holds because init adds only
            // TextViews.
            TextView oldTextView = (TextView) getChildAt(selected);
            TextView newTextView = (TextView) getChildAt(index);
            oldTextView.setTextColor(defaultColor);
            if (selected == 0) {
                oldTextView.setBackgroundResource(R.drawable.select_border_left);
            } else if (selected == count - 1) {
                oldTextView.setBackgroundResource(R.drawable.select_border_right);
            } else {
                oldTextView.setBackgroundResource(R.drawable.select_border_between);
            }
            newTextView.setTextColor(selectedColor);
            if (index == 0) {
                newTextView.setBackgroundResource(R.drawable.select_border_left_selected);
            } else if (index == count - 1) {
                newTextView.setBackgroundResource(R.drawable.select_border_right_selected);
            } else {
                newTextView.setBackgroundResource(R.drawable.select_border_between_selected);
            }
            // Updated last, so the old tab is restyled using the previous index.
            selected = index;
        }
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public interface OnSelectedListener {
        void onSelected(int index, View view);
    }
}
