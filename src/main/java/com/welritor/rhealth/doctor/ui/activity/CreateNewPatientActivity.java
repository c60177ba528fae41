/*
 * Hosts PhoneFragment under an action bar titled for adding a patient. The activity itself only
 * builds the frame and closes on id -1.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.fragment.PhoneFragment;

public class CreateNewPatientActivity extends BaseActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarLayout.LinearLayoutContainer root = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        setContentView(root, actionBar);
        root.addView(actionBar);
        root.setBackgroundColor(0xfff0f0f0);
        actionBar.setTitle("添加患者");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                // Only id -1 finishes the screen; other ids go only to the base handler.
                if (id == -1) {
                    finish();
                }
            }
        });
        FrameLayout frameLayout = new FrameLayout(this);
        // The fragment is placed into this FrameLayout by its fixed resource id, filling the space
        // under the action bar.
        frameLayout.setId(R.id.create_patient_fragment);
        root.addView(frameLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FragmentManager manager=getSupportFragmentManager();
        PhoneFragment phoneFragment = new PhoneFragment();
        // commitAllowingStateLoss lets the transaction go ahead even if state was already saved,
        // at the cost of possibly losing it on restore.
        manager.beginTransaction().replace(R.id.create_patient_fragment,phoneFragment).commitAllowingStateLoss();
    }
}
