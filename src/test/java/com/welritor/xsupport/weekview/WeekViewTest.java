/*
 * Checks the week widgets under Robolectric: the swipeable week shown by WeekActivity and the
 * layout of a single WeekItemCell. The cell case measures at an exact 200 pixel width with
 * unbounded height and lays out at the measured height. It then compares the positions of the
 * stacked children.
 */
package com.welritor.xsupport.weekview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.rhealth.doctor.test.WeekActivity;
import com.welritor.xsupport.weekview.cell.WeekItemCell;
import com.yuncun.swipeableweekview.WeekViewSwipeable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeekViewTest {

    @Test
    public void weekActivityShowsSevenDays() {
        Activity activity = Robolectric.buildActivity(WeekActivity.class).setup().get();
        WeekViewSwipeable week = find(activity.getWindow().getDecorView(), WeekViewSwipeable.class);
        // One child per day; the first child's first TextView carries the label of the day the
        // week starts on.
        assertEquals(7, week.getChildCount());
        TextView first = (TextView) ((LinearLayout) week.getChildAt(0)).getChildAt(0);
        assertEquals("周日", first.getText().toString());
    }

    @Test
    public void weekItemCellStacksTitleDateAndNote() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeekItemCell cell = new WeekItemCell(activity);
        cell.setTitle("周一");
        cell.setDate("14", 30, 0xff1e88e5);
        cell.setNote("门诊");
        activity.setContentView(cell);
        // Exact width and unspecified height, so the cell takes whatever height its stacked
        // children need.
        cell.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        cell.layout(0, 0, 200, cell.getMeasuredHeight());
        // Title first, then date, then note: the date sits below the first child, and the note
        // starts at or below the date's bottom.
        assertTrue(cell.dateView.getTop() > cell.getChildAt(0).getTop());
        assertTrue(cell.noteView.getTop() >= cell.dateView.getBottom());
        assertTrue(cell.dateView.getWidth() > 0);
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
