/*
 * Hosts a full-window video room screen that wraps RTCRoomFragment. openVideoSession launches it
 * with a caller-supplied Bundle. onCreate passes those extras on as the fragment's arguments.
 * Rotation changes that reach onConfigurationChanged are forwarded to the fragment.
 */
package com.welritor.multiroom.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.DarkActionBarActivity;
import com.welritor.multiroom.R;
import com.welritor.multiroom.fragment.RTCRoomFragment;

public class RTCRoomActivity extends DarkActionBarActivity {
    private RTCRoomFragment roomFragment;
    /**
     * Resource id given to the container FrameLayout and used as the fragment transaction target.
     */
    private int frag = R.id.chat_room;

    public static void openVideoSession(Context context, Bundle mBundle) {
        Intent intent = new Intent(context, RTCRoomActivity.class);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, since window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ActionBarLayout.LinearLayoutContainer contentView = new ActionBarLayout.LinearLayoutContainer(this);
        FrameLayout fl = new FrameLayout(this);
        fl.setId(frag);
        contentView.addView(fl, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(contentView);

        FragmentManager fragmentManager = getSupportFragmentManager();
        roomFragment = new RTCRoomFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Bundle data = getIntent().getExtras();
        // Without extras the activity stays on an empty container: the transaction is never
        // committed, although roomFragment is still created.
        if (data == null) {
            return;
        }
        roomFragment.setArguments(data);

        transaction.replace(frag, roomFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly instead of the default handling.
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager wm = getWindowManager();
        // Rotation is one of the Surface.ROTATION_* constants read from the current display.
        int rotation = wm.getDefaultDisplay().getRotation();
        roomFragment.changeHomeOrientation(rotation);
    }
}
