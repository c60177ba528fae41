/*
 * Builds a screen with an action bar, a tab strip and a ViewPager of four pages: a draft fragment,
 * then three order fragments given types 2, 3 and 1. Fragments are added in the same order as the
 * titles in getPageTitle, so a list position matches its tab. The page opened first comes from the
 * intent's "page" extra, and the keyboard is hidden when the screen closes.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.PagerTextSlidingTabStrip;
import com.welritor.android.ui.adapter.FragmentViewPagerAdapter;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.fragment.MyDraftFragment;
import com.welritor.rhealth.doctor.ui.fragment.MyOrderFragment;
import com.welritor.rhealth.library.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        ActionBarLayout.LinearLayoutContainer layout = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        setContentView(layout, actionBar);
        layout.addView(actionBar);
        layout.setBackgroundColor(-986896);
        actionBar.setTitle("我的处方");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                // An id of -1 is the one the handler treats as the back button, and it closes the
                // screen.
                if (id == -1) {
                    finish();
                }
            }
        });
        PagerTextSlidingTabStrip tabs = new PagerTextSlidingTabStrip(this);
        tabs.setBackgroundColor(Color.WHITE);
        tabs.setShouldExpand(true);
        tabs.setShouldColorFilterIcon(true);
        tabs.setIndicatorHeight(AndroidUtilities.dp(2));
        tabs.setUnderlineHeight(AndroidUtilities.dp(1));
        tabs.setIndicatorColor(getResources().getColor(R.color.theme_primary));
        tabs.setUnderlineColor(-2500135);
        tabs.initTabTextColor(-9079435);

        // The tab strip sits above the pager at a fixed height of 48.
        layout.addView(tabs, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48));
        ViewPager viewPager = new ViewPager(this);
        // The pager is created in code and has no id until it is given a unique one here.
        viewPager.setId(View.generateViewId());
        List<Fragment> fragments = new ArrayList<>();


        MyDraftFragment draftFragment = new MyDraftFragment();
        final MyOrderFragment orderTwo = new MyOrderFragment();
        // Each order fragment gets its type before being added to the pager.
        orderTwo.setOrderType(2);
        final MyOrderFragment orderThree = new MyOrderFragment();
        orderThree.setOrderType(3);
        final MyOrderFragment orderOne = new MyOrderFragment();
        orderOne.setOrderType(1);
        // Keep this order in step with getPageTitle: position 0 is the draft page, then types 2, 3
        // and 1.
        fragments.add(draftFragment);
        fragments.add(orderTwo);
        fragments.add(orderThree);
        fragments.add(orderOne);

        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
        layout.addView(viewPager, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        tabs.setViewPager(viewPager);

        // Defaults to the first page, the drafts, when the extra is absent.
        int index = getIntent().getIntExtra("page", 0);
        // ViewPager clamps an out-of-range index to the nearest page.
        viewPager.setCurrentItem(index);
    }

    @Override
    public void finish() {
        // Hides the keyboard for whichever view has focus before the activity closes.
        AndroidUtilities.hideKeyboard(getCurrentFocus());
        super.finish();
    }

    private class MyPagerAdapter extends FragmentViewPagerAdapter {


        public MyPagerAdapter(FragmentManager fm, List<Fragment> datas) {
            super(fm, datas);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position outside 0 to 3 gets an empty title.
            String title = "";
            if (position == 0) {
                title = "草稿";
            } else if (position == 1) {
                title = "待付款";
            } else if (position == 2) {
                title = "已成交";
            } else if (position == 3) {
                title = "全部";
            }
            return title;
        }
    }
}
