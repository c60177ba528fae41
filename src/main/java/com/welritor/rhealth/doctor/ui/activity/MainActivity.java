/*
 * Builds a fragment container above a BottomNavigationCell and switches tabs by hiding the
 * previous fragment and showing or adding the chosen one, so each tab keeps its state. Fragments
 * the fragment manager re-created are found by tag and reused in place of fresh ones. While it
 * exists, the activity listens for the logout notification, and it hands the NotificationService
 * off between foreground and background.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welritor.android.core.NotificationCenter;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.common.ConfigController;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.helper.UIOpenHelper;
import com.welritor.rhealth.doctor.ui.cell.BottomNavigationCell;
import com.welritor.rhealth.doctor.ui.fragment.ConversationFragment;
import com.welritor.rhealth.doctor.ui.fragment.HomeFragment;
import com.welritor.rhealth.doctor.ui.fragment.MineFragment;
import com.welritor.rhealth.doctor.ui.fragment.PatientFragment;
import com.welritor.rhealth.doctor.ui.service.NotificationService;
import com.welritor.rhealth.library.ui.base.BaseActivity;

/**
 * 首页: hosts the four tabs (home, patients, messages, mine) above the bottom navigation. It is
 * singleTask, so every login that opens it reaches the same instance; a logout (the user's or a
 * forced one) returns to the login screen.
 */
public class MainActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Indexed by tab position; showTab ignores any position outside 0..3.
     */
    private final Fragment[] fragments = new Fragment[4];
    /**
     * Stays -1 until the first showTab; after that it is the index of the visible tab.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.main_fragment_container);
        // Height 0 with weight 1 gives the container all the height the navigation bar leaves.
        layout.addView(container, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1.0f));
        BottomNavigationCell navigationCell = new BottomNavigationCell(this);
        layout.addView(navigationCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        setContentView(layout);

        fragments[0] = new HomeFragment();
        fragments[1] = new PatientFragment();
        fragments[2] = new ConversationFragment();
        fragments[3] = new MineFragment();
        // After re-creation the fragment manager has already re-added earlier tabs under their
        // tags; reusing those instances keeps a second copy of a tab from being added over them.
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(tabTag(i));
            if (restored != null) {
                fragments[i] = restored;
            }
        }
        navigationCell.setOnItemSelectedListener(new BottomNavigationCell.OnItemSelectedListener() {
            @Override
            public void onSelected(int position) {
                showTab(position);
            }
        });
        showTab(0);
        AppNotification.getInstance().addObserver(this, AppNotification.loginOut);
    }

    @Override
    protected void onDestroy() {
        // Undoes the addObserver from onCreate so the notification center stops calling this
        // destroyed activity.
        AppNotification.getInstance().removeObserver(this, AppNotification.loginOut);
        super.onDestroy();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == AppNotification.loginOut) {
            UIOpenHelper.openLogin(this);
        }
    }

    private void showTab(int position) {
        // Example: with tab 0 shown, tapping tab 2 hides fragment 0, adds fragment 2 under tag
        // main_tab_2 on first use, and sets current to 2; tapping tab 2 again does nothing.
        if (position == current || position < 0 || position >= fragments.length) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        } else {
            // Only on the first call: any restored tab may be attached and visible, so every added
            // tab except the target is hidden.
            for (int i = 0; i < fragments.length; i++) {
                if (i != position && fragments[i].isAdded()) {
                    transaction.hide(fragments[i]);
                }
            }
        }
        if (fragments[position].isAdded()) {
            transaction.show(fragments[position]);
        } else {
            transaction.add(R.id.main_fragment_container, fragments[position], tabTag(position));
        }
        // Commits even after the state has been saved, where commit() would throw; such a
        // transaction may be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        current = position;
    }

    private static String tabTag(int position) {
        return "main_tab_" + position;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent() calls see it instead of the first one.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopService(new Intent(this, NotificationService.class));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 转入后台时按设置显示“正在后台运行”的通知
        if (!isFinishing() && ConfigController.getInstance().ifNotification()) {
            startService(new Intent(this, NotificationService.class));
        }
    }
}
