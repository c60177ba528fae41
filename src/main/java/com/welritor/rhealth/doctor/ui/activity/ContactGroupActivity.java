/*
 * Shows one contact group. The title comes from the group named by the GROUP_ID extra, an overflow
 * menu offers three group actions, and the body is a MyPatientFragment_old placed into a full-size
 * FrameLayout.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.manager.DataManager;
import com.welritor.rhealth.doctor.ui.fragment.MyPatientFragment_old;

public class ContactGroupActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ActionBarLayout.LinearLayoutContainer root = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        setContentView(root, actionBar);
        root.addView(actionBar);
        root.setBackgroundColor(0xfff0f0f0);
        String groupID = getIntent().getStringExtra("GROUP_ID");
        // The group is looked up in DataManager by the GROUP_ID extra, so the caller must pass an
        // id that DataManager holds.
        actionBar.setTitle(DataManager.getGroupByID(groupID).getGroupName());
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                if (id == -1) {
                    finish();
                }
            }
        });
        // Item 0 opens a submenu whose entries use ids 101, 102 and 103.
        ActionBarMenuItem editGroupName = actionBar.createMenu().addItem(0, R.drawable.ic_more_vert_black_18dp);
        editGroupName.addSubItem(101, "修改组名", 0);
        editGroupName.addSubItem(102, "移动分组", 0);
        editGroupName.addSubItem(103, "删除分组", 0);

        FrameLayout frameLayout = new FrameLayout(this);
        // This fixed resource id is the container that the fragment transaction below replaces
        // into.
        frameLayout.setId(R.id.myPatient_fragment);
        root.addView(frameLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FragmentManager manager=getSupportFragmentManager();
        MyPatientFragment_old myPatientFragment = new MyPatientFragment_old();
        // commitAllowingStateLoss commits even after state has been saved, accepting that this
        // transaction may be lost if the activity is restored.
        manager.beginTransaction().replace(R.id.myPatient_fragment,myPatientFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard for whatever view still has focus as the screen goes away.
        super.onDestroy();
        AndroidUtilities.hideKeyboard(getCurrentFocus());
    }
}
