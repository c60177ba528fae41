/*
 * Hosts a tab strip above a ViewPager with two pages, PatientMessageFragment and
 * MyPatientFragment, whose titles come from MyPagerAdapter. The pages are child fragments of this
 * fragment, and the strip is bound to the pager once the adapter is set.
 */
package com.welritor.rhealth.doctor.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.PagerTextSlidingTabStrip;
import com.welritor.android.ui.adapter.FragmentViewPagerAdapter;
import com.welritor.rhealth.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class PatientFragment extends Fragment {

    private Context context;

    /**
     * Supplies tab titles by position; their order must match the fragment list built in
     * onCreateView.
     */
    private class MyPagerAdapter extends FragmentViewPagerAdapter {

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm, fragments);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions other than 0 and 1 get an empty title.
            String title = "";
            if (position == 0) {
                title = "最新消息";
            } else if (position == 1) {
                title = "我的患者";
            }
            return title;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        context = getActivity();

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xfff0f0f0);

        PagerTextSlidingTabStrip tabStrip = new PagerTextSlidingTabStrip(context);
        tabStrip.setBackgroundColor(Color.WHITE);
        tabStrip.setShouldExpand(true);
        tabStrip.setShouldColorFilterIcon(true);
        // 底部指示条高度
        tabStrip.setIndicatorHeight(AndroidUtilities.dp(2));
        tabStrip.setUnderlineHeight(AndroidUtilities.dp(1));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.theme_primary));
        tabStrip.setUnderlineColor(0xffd9d9d9);
        tabStrip.initTabTextColor(0xff757575);
        layout.addView(tabStrip, LayoutHelper.createLinear(-1, 48));

        ViewPager pager = new ViewPager(context);
        // A pager of fragments needs a view id for its pages.
        pager.setId(R.id.patient_pager);
        List<Fragment> fragments = new ArrayList<>();
        // List order sets page order: index 0 is the messages tab and index 1 the patient list,
        // matching getPageTitle.
        fragments.add(new PatientMessageFragment());
        fragments.add(new MyPatientFragment());


        // The pager adapter keeps the two page fragments in the host's child fragment manager.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(adapter);
        layout.addView(pager, LayoutHelper.createLinear(-1, -1));

        // Bound only after the pager has its adapter, so both pages and their titles exist when
        // the strip is attached.
        tabStrip.setViewPager(pager);

        return layout;
    }
}
