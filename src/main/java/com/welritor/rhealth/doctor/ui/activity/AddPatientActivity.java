/*
 * Shows an action bar titled for adding a patient, with a ScanCodeFragment filling the space below
 * it. The fragment is placed in a FrameLayout that gets a resource id before the replace
 * transaction runs. Pressing the back item (id -1) calls finish, which also hides the keyboard for
 * the focused view.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.fragment.ScanCodeFragment;
import com.welritor.rhealth.library.ui.base.BaseActivity;

public class AddPatientActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBarLayout.LinearLayoutContainer mLinearLayoutContainer = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        setContentView(mLinearLayoutContainer, actionBar);
        mLinearLayoutContainer.addView(actionBar);

        actionBar.setTitle("添加患者");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {

            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                if (id == -1) {
                    finish();
                }
            }
        });

        FrameLayout fragmentContainer = new FrameLayout(this);
        mLinearLayoutContainer.addView(fragmentContainer, LayoutHelper.createFrame(-1, -1.0f));
        // The replace call finds its container by this id, so the id has to be set on the
        // FrameLayout that is already in the layout.
        fragmentContainer.setId(R.id.invitation_patient_fragment);
        getSupportFragmentManager().beginTransaction().replace(R.id.invitation_patient_fragment, new ScanCodeFragment()).commit();
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish and acts on whichever view holds focus at that moment.
        AndroidUtilities.hideKeyboard(getCurrentFocus());
    }
}
