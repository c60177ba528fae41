// Stand-in for SwipeableWeekView's adapter (com.yuncun.swipeableweekview, not served): one column
// per item, showing the item as the day label, the day of month of the column's date in a circle,
// and a sub text under it; subclasses override the parts they change.
package com.yuncun.swipeableweekview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

public class WeekViewAdapter<T> {
    private final List<T> list;
    Calendar weekStart;
    Context weekContext;

    public WeekViewAdapter(List<T> list) {
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    /**
     * The date the column shows in the week currently on screen.
     */
    public Calendar getDate(int position) {
        Calendar date = (Calendar) weekStart.clone();
        date.add(Calendar.DAY_OF_MONTH, position);
        return date;
    }

    protected TextView getTextView(TextView view, int position) {
        if (view == null) {
            view = new TextView(weekContext);
            view.setGravity(Gravity.CENTER);
        }
        view.setText(String.valueOf(getItem(position)));
        return view;
    }

    protected String getSubText(int position) {
        return "";
    }

    protected int getStrokeColor(int position) {
        return 0xff9e9e9e;
    }

    protected int getFillColor(int position) {
        return 0;
    }

    protected CircleView getCircleView(CircleView convertView, int position) {
        CircleView view = convertView != null ? convertView : new CircleView(weekContext);
        view.setTitleText(String.valueOf(getDate(position).get(Calendar.DAY_OF_MONTH)));
        view.setStrokeColor(getStrokeColor(position));
        view.setFillColor(getFillColor(position));
        return view;
    }
}
