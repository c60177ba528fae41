/*
 * Builds a two-page appointment screen whose pages can be shown either as lists or as calendars. A
 * tab strip and a weighted ViewPager sit under the action bar, with an add-appointment button at
 * the bottom that opens AddAppointmentActivity. Two pager adapters share the same page titles. The
 * selector placed in the action bar swaps which adapter the single ViewPager uses, and the tab
 * strip stays bound to that one pager.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.PagerTextSlidingTabStrip;
import com.welritor.android.ui.adapter.FragmentViewPagerAdapter;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.activity.base.BaseWhiteActionBarActivity;
import com.welritor.rhealth.doctor.ui.cell.SelectCell;
import com.welritor.rhealth.doctor.ui.fragment.CalendarFragment;
import com.welritor.rhealth.doctor.ui.fragment.ConsultationFragment;

import java.util.ArrayList;
import java.util.List;

public class ConsultationActivity extends BaseWhiteActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate. The keyboard starts hidden, and the window pans
        // rather than resizes when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        ActionBarLayout.LinearLayoutContainer root = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        setContentView(root, actionBar);
        root.addView(actionBar);
        root.setBackgroundColor(0xfff0f0f0);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                if (id == -1) {
                    finish();
                }
            }

        });

        List<String> strings = new ArrayList<>();
        strings.add("列表");
        strings.add("日历");
        // Index 0 of this selector shows the list adapter and index 1 the calendar adapter; see
        // the listener below.
        SelectCell selectCell = new SelectCell(this, strings);
        actionBar.addView(selectCell, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        PagerTextSlidingTabStrip tabStrip = new PagerTextSlidingTabStrip(this);
        tabStrip.setBackgroundColor(0xffffffff);
        tabStrip.setShouldExpand(true);
        tabStrip.setShouldColorFilterIcon(true);
        tabStrip.setIndicatorHeight(AndroidUtilities.dp(2.0f));
        tabStrip.setUnderlineHeight(AndroidUtilities.dp(1.0f));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.theme_primary));
        tabStrip.setUnderlineColor(0xffd9d9d9);
        tabStrip.initTabTextColor(0xff757575);
        root.addView(tabStrip, LayoutHelper.createLinear(-1, 48));


        final ViewPager viewPager = new ViewPager(this);
        // The pager gets a generated id because it hosts fragments, which are attached to a
        // container by view id.
        viewPager.setId(View.generateViewId());
        List<Fragment> list = new ArrayList<>();
        // Both pages start as separate ConsultationFragment instances. Their titles come from the
        // adapter's getPageTitle.
        list.add(new ConsultationFragment());
        list.add(new ConsultationFragment());
        final MyPagerAdapter pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(pagerAdapter);

        List<Fragment> calenderFragments = new ArrayList<>();
        calenderFragments.add(new CalendarFragment());
        calenderFragments.add(new CalendarFragment());
        // Built now but not attached. It replaces pagerAdapter only when the selector picks index
        // 1, and both adapters use the same FragmentManager.
        final MyPagerAdapter calenderAdapter = new MyPagerAdapter(getSupportFragmentManager(), calenderFragments);

        root.addView(viewPager, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));

        //绑定ViewPager
        tabStrip.setViewPager(viewPager);

        TextView textView = new TextView(this);
        textView.setText("添加预约");
        textView.setBackgroundResource(R.drawable.btn_fill_primary);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        textView.setGravity(Gravity.CENTER);
        textView.setClickable(true);
        // A fixed 48-high button below the weighted pager, so the pager takes whatever height
        // remains.
        root.addView(textView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                48));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConsultationActivity.this, AddAppointmentActivity.class);
                startActivity(intent);
            }
        });

        selectCell.setOnSelectedListener(new SelectCell.OnSelectedListener() {
            @Override
            public void onSelected(int pos, View view) {
                // The current page is read before the swap because setAdapter resets the pager to
                // page 0. Restoring it keeps the same tab (0 or 1) selected after the swap.
                int currentItem = viewPager.getCurrentItem();

                // Any index other than 0 or 1 leaves the adapter unchanged but still restores the
                // page.
                if (pos == 0) {
                    viewPager.setAdapter(pagerAdapter);
                } else if (pos == 1) {
                    // The elapsed milliseconds of the calendar adapter swap are written to the
                    // error log.
                    long time1 = System.currentTimeMillis();
                    viewPager.setAdapter(calenderAdapter);
                    long time2 = System.currentTimeMillis();

                    Log.e("time111111", ((time2 - time1)) + "");

                }

                viewPager.setCurrentItem(currentItem);
            }

        });


    }

    /**
     * Adds fixed titles to the base fragment adapter. Position 0 is offline in-person consultation
     * and 1 is online text-and-image consultation; any other position gets an empty title.
     */
    private class MyPagerAdapter extends FragmentViewPagerAdapter {


        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm, fragmentList);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String result = "";

            if (position == 0) {
                result = "线下定点问诊";
            } else if (position == 1) {
                result = "线上图文咨询";
            }

            return result;
        }
    }

}
