/*
 * Supplies a ViewPager with views from a title-to-view map, holding titles and views in two lists
 * that bindViews keeps at matching indexes. The view itself is each page's key, so
 * isViewFromObject compares by identity and destroyItem detaches that same view. There is no
 * getItemPosition override, so the base PagerAdapter answer applies and pages already built stay
 * in place after a rebind.
 */
package com.welritor.xsupport.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LoopPagerAdapter extends PagerAdapter {
    private List<View> mViews;
    private List<String> mTitles;

    public LoopPagerAdapter() {
        mViews = new ArrayList<>();
        mTitles = new ArrayList<>();
    }

    /**
     * Null or empty input clears both lists, leaving a count of 0 and no titles.
     */
    public void bindViews(LinkedHashMap<String, View> views) {
        this.mViews.clear();
        this.mTitles.clear();
        if (views != null && views.size() > 0) {
            this.mViews.addAll(views.values());
            this.mTitles.addAll(views.keySet());
        }
        notifyDataSetChanged();
    }

    public void bindViews(List<View> views, List<String> titles) {
    }

    @Override
    public int getCount() {
        return mViews.size();
    }


    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view = mViews.get(position);
        // 只添加尚未挂载的视图
        if (view.getParent() == null) {
            container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
