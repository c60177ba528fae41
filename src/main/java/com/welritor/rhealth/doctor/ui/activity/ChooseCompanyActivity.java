/*
 * Builds a screen that holds only an action bar titled "Select organization" inside a linear
 * container, with no list, menu handling or other content.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.os.Bundle;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.rhealth.doctor.ui.activity.base.BaseActivity;

public class ChooseCompanyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
        final ActionBar actionBar = new ActionBar(this);
        container.addView(actionBar);
        setContentView(container, actionBar);
        actionBar.setTitle("选择组织机构");
    }
}
