/*
 * Shows an action bar above a swipeable week view whose seven day labels come from a string list
 * handed to a local adapter. The list starts at Sunday, so adapter position 0 is Sunday and
 * position 6 is Saturday. The adapter gives every position the same stroke and fill color and
 * otherwise uses the base adapter's behavior. Pressing the back item closes the screen.
 */
package com.welritor.rhealth.doctor.test;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.rhealth.doctor.R;
import com.yuncun.swipeableweekview.CircleView;
import com.yuncun.swipeableweekview.WeekViewAdapter;
import com.yuncun.swipeableweekview.WeekViewSwipeable;

import java.util.ArrayList;
import java.util.List;

public class WeekActivity extends BaseActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The soft input mode is set on the window before super.onCreate and before any content is
        // attached: the window pans instead of resizing, and the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        ActionBarLayout.LinearLayoutContainer mLinearLayoutContainer = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        setContentView(mLinearLayoutContainer, actionBar);
        mLinearLayoutContainer.addView(actionBar);
        mLinearLayoutContainer.setBackgroundColor(0xfff0f0f0);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {

            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                // Item id -1 closes the activity; every other id only reaches the base handler.
                if (id == -1) {
                    finish();
                }
            }
        });
        actionBar.setTitle("测试");

        WeekViewSwipeable weekViewSwipeable = new WeekViewSwipeable(this);
        // The order of this list fixes each day's position in the week view.
        List<String> list = new ArrayList<>();
        list.add("周日");
        list.add("周一");
        list.add("周二");
        list.add("周三");
        list.add("周四");
        list.add("周五");
        list.add("周六");
        WeekAdapter adapter = new WeekAdapter(list);
        weekViewSwipeable.setAdapter(adapter);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the week view spans the full width and
        // is only as tall as its content.
        mLinearLayoutContainer.addView(weekViewSwipeable, LayoutHelper.createLinear(-1, -2));
    }

    private class WeekAdapter extends WeekViewAdapter<String> {

        public WeekAdapter(List<String> list) {
            super(list);
        }

        @Override
        protected TextView getTextView(TextView view, int position) {
            return super.getTextView(view, position);
        }

        @Override
        protected String getSubText(int position) {
            return super.getSubText(position);
        }

        @Override
        protected int getStrokeColor(int position) {
            // The adapter is an inner class, so this uses the activity's resources; each position
            // gets the same color, so all circles look alike.
            return getResources().getColor(R.color.md_blue_300);
        }

        @Override
        protected int getFillColor(int position) {
            return getResources().getColor(R.color.md_blue_300);
        }

        @Override
        protected CircleView getCircleView(CircleView convertView, int position) {
            return super.getCircleView(convertView, position);
        }
    }

}
