// Stand-in for SwipeableWeekView (com.yuncun.swipeableweekview, not served): a row of day columns
// for one week, starting on the Sunday of the current week; a horizontal fling shows the next
// (leftwards) or the previous (rightwards) week.
package com.yuncun.swipeableweekview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class WeekViewSwipeable extends LinearLayout {
    private final Calendar weekStart = Calendar.getInstance();
    private final GestureDetector gestureDetector;
    private WeekViewAdapter<?> adapter;

    public WeekViewSwipeable(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        weekStart.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                weekStart.add(Calendar.DAY_OF_MONTH, velocityX < 0 ? 7 : -7);
                bind();
                return true;
            }
        });
    }

    public void setAdapter(WeekViewAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.weekContext = getContext();
        removeAllViews();
        bind();
    }

    private void bind() {
        adapter.weekStart = weekStart;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < adapter.getCount(); i++) {
            LinearLayout column = (LinearLayout) getChildAt(i);
            if (column == null) {
                column = new LinearLayout(getContext());
                column.setOrientation(VERTICAL);
                column.setGravity(Gravity.CENTER_HORIZONTAL);
                addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            TextView label = adapter.getTextView((TextView) column.getChildAt(0), i);
            CircleView circle = adapter.getCircleView((CircleView) column.getChildAt(1), i);
            TextView sub = (TextView) column.getChildAt(2);
            if (sub == null) {
                column.addView(label);
                column.addView(circle, new LayoutParams((int) (36 * density), (int) (36 * density)));
                sub = new TextView(getContext());
                sub.setGravity(Gravity.CENTER);
                column.addView(sub);
            }
            sub.setText(adapter.getSubText(i));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
