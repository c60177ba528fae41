/*
 * A page that hosts fragments. Its constructor adds a full-size FrameLayout whose id is the fixed
 * R.id.page_fragment, and subclasses use that as the container for fragment transactions. Those
 * transactions go through the owning activity's support FragmentManager.
 */
package com.welritor.android.ui.Pages;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.welritor.android.R;
import com.welritor.android.ui.Components.LayoutHelper;

public abstract class FragmentPage extends ScreenPage {

    protected AppCompatActivity parentActivity;

    public FragmentPage(AppCompatActivity context) {
        super(context);
        parentActivity = context;

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setId(getFragmentContentResId());
        addView(frameLayout, LayoutHelper.createLinear(-1, -1));
    }

    protected FragmentManager getPageFragmentManager() {
        return parentActivity.getSupportFragmentManager();
    }

    protected final int getFragmentContentResId() {
        return R.id.page_fragment;
    }

}
