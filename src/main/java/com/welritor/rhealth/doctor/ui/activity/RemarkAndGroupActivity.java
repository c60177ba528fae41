/*
 * Shows a screen titled "备注与分组", built in code as a LinearLayoutContainer on an opaque light-gray
 * background with only an action bar in it. Action bar item id -1 finishes the activity. The
 * ContactEntity passed in the "CONTACT" extra is read into a local.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;

public class RemarkAndGroupActivity extends BaseActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        setContentView(container, actionBar);
        container.addView(actionBar);
        // ARGB value with full alpha, giving an opaque light gray.
        container.setBackgroundColor(0xfff0f0f0);
        actionBar.setTitle("备注与分组");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                // Only item id -1 is handled; every other id does nothing beyond the superclass
                // call.
                if (id == -1) {
                    finish();
                }
            }
        });
        Intent intent = getIntent();
        // Yields null if the extra is absent, and throws ClassCastException if it holds some other
        // Serializable type.
        ContactEntity contact = (ContactEntity) intent.getSerializableExtra("CONTACT");

    }
}
