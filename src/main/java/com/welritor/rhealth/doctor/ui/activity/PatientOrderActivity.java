/*
 * Shows an order list screen. It reads a title and a required order type from the launching
 * intent, builds an action bar above a frame container in code, and places a MyOrderFragment set
 * to that order type into the container. A missing order type stops creation with an exception.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.fragment.MyOrderFragment;
import com.welritor.rhealth.library.ui.base.BaseActivity;

public class PatientOrderActivity extends BaseActivity {
    /**
     * These are the intent extra keys. TITLE may be absent, which leaves the title null.
     */
    public final static String TITLE = "TITLE";
    public final static String ORDER_TYPE = "ORDER_TYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra(TITLE);
        // -1 marks a missing extra, so an order type of -1 is also rejected.
        int orderType = intent.getIntExtra(ORDER_TYPE, -1);
        if (orderType == -1) {
            throw new RuntimeException("please set 'OrderType' ");
        }

        ActionBarLayout.LinearLayoutContainer contentView = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        setContentView(contentView, actionBar);
        contentView.addView(actionBar);
        contentView.setBackgroundColor(0xfff0f0f0);

        actionBar.setTitle(title);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                // Item id -1 closes the screen; other ids only reach the base handler.
                if (id == -1) {
                    finish();
                }
            }
        });

        FrameLayout fragmentLayout = new FrameLayout(this);
        // The replace call below finds this container by this id.
        fragmentLayout.setId(R.id.patient_order_fragment);
        contentView.addView(fragmentLayout, LayoutHelper.createLinear(-1, -1));

        FragmentManager fragmentManager = getSupportFragmentManager();
        MyOrderFragment fragment = new MyOrderFragment();
        // The order type is set before the transaction, so it is in place before the fragment is
        // added.
        fragment.setOrderType(orderType);

        // Allowing state loss keeps the commit from throwing if the activity state has already
        // been saved, though the change may then be lost.
        fragmentManager
                .beginTransaction()
                .replace(R.id.patient_order_fragment, fragment)
                .commitAllowingStateLoss();

    }
}
