/*
 * Drives the two wizard hosts, PagesActivity and StepByStepActivity, through minimal two-page
 * subclasses. On each page the first flag decides the behaviour: the first page has no back button
 * and finishes the host on back, and the second shows a back button. Each page's onBackPressed
 * sends the host to page 0. The tests switch to page 1, idle the main looper so the switch
 * completes, and check page visibility and the action bar's back button, its first child, before
 * going back and finishing.
 */
package com.welritor.android.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.welritor.android.ui.Pages.PagesActivity;
import com.welritor.android.ui.Pages.ScreenPage;
import com.welritor.android.ui.sbs.StepByStepActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WizardHostsTest {

    /**
     * first drives the header, back button and finish flags; destroyed counts onDestroyActivity
     * calls and params keeps the last Bundle passed to setParams.
     */
    static class Page extends ScreenPage {
        final boolean first;
        int destroyed;
        Bundle params;

        Page(Context context, boolean first) {
            super(context);
            this.first = first;
        }

        @Override
        public String getHeaderName() {
            return first ? "第一步" : "第二步";
        }

        @Override
        public boolean needBackButton() {
            return !first;
        }

        @Override
        public boolean needFinish() {
            return first;
        }

        /**
         * getContext() is the hosting Pages activity because the pages are built with it, so back
         * from either page asks the host for page 0.
         */
        @Override
        public void onBackPressed() {
            ((Pages) getContext()).setPageBack(0, null);
        }

        @Override
        public void onDestroyActivity() {
            destroyed++;
        }

        @Override
        public void setParams(Bundle params) {
            this.params = params;
        }
    }

    /**
     * Keeps both pages in fields so tests can inspect them; getFirstShowPagePosition makes page 0
     * the one shown at start.
     */
    public static class Pages extends PagesActivity<Page> {
        Page first;
        Page second;

        @Override
        protected List<Page> onCreatePageViews() {
            first = new Page(this, true);
            second = new Page(this, false);
            return Arrays.asList(first, second);
        }

        @Override
        protected int getFirstShowPagePosition() {
            return 0;
        }

        @Override
        protected void onActionBarMenuClick(int id) {
        }
    }

    /**
     * Same flag scheme as Page, but with no header and no params, for the step host.
     */
    static class Step extends StepByStepActivity.StepView {
        final boolean first;

        Step(Context context, boolean first) {
            super(context);
            this.first = first;
        }

        @Override
        public boolean needBackButton() {
            return !first;
        }

        @Override
        public boolean needFinish() {
            return first;
        }

        /**
         * Back moves the step host to step 0 through setPage.
         */
        @Override
        public void onBackPressed() {
            ((Steps) getContext()).setPage(0, true, null, true);
        }
    }

    public static class Steps extends StepByStepActivity {
        Step first;
        Step second;

        @Override
        protected List<StepView> onCreateStepViews() {
            first = new Step(this, true);
            second = new Step(this, false);
            return Arrays.<StepView>asList(first, second);
        }

        @Override
        protected int getFirstShowStepPage() {
            return 0;
        }

        @Override
        protected void onActionBarMenuClick(int id) {
        }
    }

    @Test
    public void pagesHostSwitchesPagesShowsTheBackButtonAndFinishesFromTheFirst() {
        Pages activity = Robolectric.buildActivity(Pages.class).setup().get();
        // The back button is the action bar's first child; it is hidden at start because the first
        // page's needBackButton is false.
        View backButton = activity.getMyActionBar().getChildAt(0);
        assertEquals(View.GONE, backButton.getVisibility());

        Bundle args = new Bundle();
        activity.setPage(1, args, false);
        // The page switch is not finished when setPage returns; idling the main looper for up to a
        // second lets it complete before visibility is checked.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // setPage hands its Bundle to the target page through setParams.
        assertEquals(args, activity.second.params);
        assertEquals(View.VISIBLE, activity.second.getVisibility());
        assertEquals(View.GONE, activity.first.getVisibility());
        assertEquals(View.VISIBLE, backButton.getVisibility());
        // The action bar background is expected to be a plain colour drawable after the switch.
        assertTrue(activity.getMyActionBar().getBackground() instanceof ColorDrawable);

        // Tapping the back button on page 1 must bring page 0 back into view.
        backButton.performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, activity.first.getVisibility());
        // On page 0 needFinish is true, so back finishes the host, and the second page must have
        // been told exactly once through onDestroyActivity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, activity.second.destroyed);
    }

    @Test
    public void stepHostGoesForwardAndBackThroughItsSteps() {
        Steps activity = Robolectric.buildActivity(Steps.class).setup().get();
        View backButton = activity.getMyActionBar().getChildAt(0);

        activity.setPage(1, true, null, false);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, activity.second.getVisibility());
        assertEquals(View.GONE, activity.first.getVisibility());
        assertEquals(View.VISIBLE, backButton.getVisibility());
        assertTrue(activity.getMyActionBar().getBackground() instanceof ColorDrawable);

        // Back from step 1 returns to step 0 and hides the back button again; a second back, now
        // on the first step, finishes the host.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, activity.first.getVisibility());
        assertEquals(View.GONE, backButton.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
