/*
 * Builds a drug-choosing screen of three swipeable tabs, each a DrugChooseFragment given its own
 * type number. onCreate stacks a tab strip above a ViewPager whose adapter holds the fragments in
 * list order. MyPagerAdapter supplies titles by the same positions, so the fragment list and the
 * title lookup must stay in step.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.PagerTextSlidingTabStrip;
import com.welritor.android.ui.adapter.FragmentViewPagerAdapter;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.fragment.DrugChooseFragment;

import java.util.ArrayList;
import java.util.List;

public class DrugChooseActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);

        ActionBarLayout.LinearLayoutContainer contentView = new ActionBarLayout.LinearLayoutContainer(this);
        // Only the container is set as content here; no action bar is created for this screen.
        setContentView(contentView);

        PagerTextSlidingTabStrip pagerTabLayout = new PagerTextSlidingTabStrip(this);
        pagerTabLayout.setBackgroundColor(0xFFFFFFFF);
        pagerTabLayout.setShouldExpand(true);
        pagerTabLayout.setShouldColorFilterIcon(true);
        // Indicator and underline heights are given in dp and converted to pixels.
        pagerTabLayout.setIndicatorHeight(AndroidUtilities.dp(2));
        pagerTabLayout.setUnderlineHeight(AndroidUtilities.dp(1));
        pagerTabLayout.setIndicatorColor(getResources().getColor(R.color.theme_primary));
        pagerTabLayout.setUnderlineColor(0xffd9d9d9);
        pagerTabLayout.initTabTextColor(0xff757575);

        // The tab strip spans the full width with a fixed height of 48.
        contentView.addView(pagerTabLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                48));

        //全部药品
        DrugChooseFragment allFragment = new DrugChooseFragment();
        // Type 0 for all drugs, 1 for common drugs, 2 for preparations; list position equals the
        // type number.
        allFragment.setType(0);

        //常用药品
        DrugChooseFragment commonFragment = new DrugChooseFragment();
        commonFragment.setType(1);
        //药剂
        DrugChooseFragment drugFragment = new DrugChooseFragment();
        drugFragment.setType(2);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(allFragment);
        fragments.add(commonFragment);
        fragments.add(drugFragment);

        ViewPager mViewPager = new ViewPager(this);
        // A fragment-backed pager needs a view id for the fragment manager to place its pages;
        // generateViewId supplies one that cannot clash with resource ids.
        mViewPager.setId(View.generateViewId());

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));

        contentView.addView(mViewPager, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        // Attached last, once the pager already has its adapter and page titles.
        pagerTabLayout.setViewPager(mViewPager);
    }

    private class MyPagerAdapter extends FragmentViewPagerAdapter {

        public MyPagerAdapter(FragmentManager mFragmentManager, List<Fragment> items) {
            super(mFragmentManager, items);
        }

        /**
         * Titles follow the fragment order: 0 all, 1 common, 2 preparations; any other position
         * gets an empty title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            if (position == 0) {
                title = "全部";
            } else if (position == 1) {
                title = "常用";
            } else if (position == 2) {
                title = "药剂";
            }
            return title;
        }
    }
}
