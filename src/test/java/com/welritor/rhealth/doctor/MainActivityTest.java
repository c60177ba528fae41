/*
 * Drives the doctor's home screen under Robolectric against the server that StubServerRule starts
 * for each test. setUp registers the doctor, logs in through StartTest.logIn and takes
 * MainActivity through its full lifecycle. selectTab clicks a bottom-navigation item and polls
 * with StubServerRule.waitFor until a fragment of the expected type is visible. count tallies the
 * fragments the manager holds, so the tests can check that switching tabs or recreating the
 * activity adds no duplicates.
 */
package com.welritor.rhealth.doctor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.rhealth.doctor.ui.activity.IntroActivity;
import com.welritor.rhealth.doctor.ui.activity.MainActivity;
import com.welritor.rhealth.doctor.ui.cell.BottomNavigationCell;
import com.welritor.rhealth.doctor.ui.fragment.ConversationFragment;
import com.welritor.rhealth.doctor.ui.fragment.HomeFragment;
import com.welritor.rhealth.doctor.ui.fragment.MineFragment;
import com.welritor.rhealth.doctor.ui.fragment.PatientFragment;
import com.welritor.rhealth.doctor.ui.service.NotificationService;
import com.welritor.rhealth.library.config.UserConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home with its four tabs for a logged-in doctor; logging out from Mine returns to the login
 * screen; going to the background starts the background notice.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The rule starts its server before setUp and stops it after each test, so every test begins
     * with no doctor registered.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server.registerDoctor();
        StartTest.logIn();
        // setup() runs create, start, resume and visible, so the views and the first fragment
        // exist before any test touches them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /**
     * position counts navigation items from 0. Returns the matching fragment once it is visible
     * and has a view; waitFor fails the test after about 30 s otherwise.
     */
    private Fragment selectTab(int position, Class<? extends Fragment> type) throws Exception {
        // The navigation cell is taken as the second child of the fragment container's parent, so
        // this depends on the layout placing it right after the container.
        BottomNavigationCell navigation = (BottomNavigationCell) ((ViewGroup) main.findViewById(R.id.main_fragment_container).getParent()).getChildAt(1);
        navigation.getChildAt(position).performClick();
        return StubServerRule.waitFor(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.isVisible() && fragment.getView() != null) {
                    return fragment;
                }
            }
            return null;
        });
    }

    @Test
    public void eachTabShowsItsContent() throws Exception {
        assertNotNull(selectTab(0, HomeFragment.class));
        assertNotNull(selectTab(1, PatientFragment.class));
        assertNotNull(selectTab(2, ConversationFragment.class));
        Fragment mine = selectTab(3, MineFragment.class);
        // The Mine tab's list is the RecyclerView that is its view's first child; it counts as
        // loaded once it has at least one row.
        assertTrue(StubServerRule.waitFor(() -> ((RecyclerView) ((ViewGroup) mine.getView()).getChildAt(0)).getChildCount() > 0));
        // After all four tabs have been visited there is still exactly one HomeFragment, so
        // switching must reuse fragments rather than add them.
        assertEquals(1, count(HomeFragment.class));
    }

    /** A recreated home keeps one of each tab, and only the shown one is visible. */
    @Test
    public void recreatedHomeShowsOneTab() throws Exception {
        selectTab(0, HomeFragment.class);
        // recreate() builds a new MainActivity from saved state, so main is fetched again; the old
        // reference points at the destroyed instance.
        controller.recreate();
        main = controller.get();
        selectTab(1, PatientFragment.class);
        assertEquals(1, count(HomeFragment.class));
        assertEquals(1, count(PatientFragment.class));
        // Every fragment in the manager is counted, so a restored copy left showing beside the new
        // one would make this 2.
        int visible = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            visible += fragment.isVisible() ? 1 : 0;
        }
        assertEquals(1, visible);
    }

    private int count(Class<?> type) {
        int n = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            n += type.isInstance(fragment) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void logoutFromMineReturnsToLogin() throws Exception {
        Fragment mine = selectTab(3, MineFragment.class);
        RecyclerView list = (RecyclerView) ((ViewGroup) mine.getView()).getChildAt(0);
        View logout = StubServerRule.waitFor(() -> {
            // The logout row is the second-to-last adapter item; its holder is null until the list
            // has laid that row out, so the lookup is retried.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 2);
            return holder == null ? null : holder.itemView;
        });
        logout.performClick();
        // Logout asks for confirmation first; clicking the latest dialog's positive button
        // confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = StubServerRule.waitFor(() -> StubServerRule.nextStarted(main));
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserConfig.isClientLogined());
    }

    @Test
    public void backgroundStartsTheNotice() {
        controller.pause().stop();
        // getNextStartedService returns the first service start still queued, so the notice must
        // be the first service started in this test.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
    }
}
