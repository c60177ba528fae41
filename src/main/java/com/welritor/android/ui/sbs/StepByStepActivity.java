/*
 * Shows a sequence of step views one at a time, all stacked in one frame inside a scroll view.
 * onCreate takes the steps and the first index from the subclass, shows only that step and points
 * the action bar's title and back arrow at it. setPage switches steps, handing the new one its
 * parameters and sliding both across the screen, or swapping visibility on older platforms. Back
 * goes to the current step unless it reports it can finish, and saved state is written to shared
 * preferences.
 */
package com.welritor.android.ui.sbs;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.log.FileLog;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.ActionBar.BackDrawable;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.SlideView;
import com.welritor.android.ui.base.DarkActionBarActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class StepByStepActivity extends DarkActionBarActivity {

    /**
     * Index into pages of the step now shown; setPage updates it before calling onPageChanged.
     */
    private int currentPage = 0;
    private final List<StepView> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        container.addView(actionBar);

        ScrollView slidesListScrollView = new ScrollView(this);
        // setFillViewport makes the frame fill the scroll view's height even when a step is
        // shorter than the screen.
        slidesListScrollView.setFillViewport(true);
        container.addView(slidesListScrollView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        FrameLayout frameLayout = new FrameLayout(this);
        slidesListScrollView.addView(frameLayout);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        frameLayout.setLayoutParams(params);

        List<StepView> views = onCreateStepViews();

        // A null or empty list leaves no steps, and pages.get(currentPage) below then throws, so
        // subclasses must supply at least one step and a valid first index.
        if (views != null && views.size() > 0) {
            pages.addAll(views);
        }

        final int count = pages.size();

        int firstShowStepPage = getFirstShowStepPage();
        for (int i = 0; i < count; i++) {
            final StepView view = pages.get(i);
            // Every step is added to the same frame; only the first one shown starts visible, and
            // the rest stay GONE until setPage shows them.
            view.setVisibility(i == firstShowStepPage ? View.VISIBLE : View.GONE);
            frameLayout.addView(view);
            params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.LEFT | Gravity.TOP;
            view.setLayoutParams(params);
        }
        setContentView(container, actionBar);

        final ActionBar mActionBar = getMyActionBar();
        ActionBar.ActionBarMenuOnItemClick actionBarMenuOnItemClick = new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    onBackPressed();
                } else {
                    onActionBarMenuClick(id);
                }
            }
        };
        mActionBar.setActionBarMenuOnItemClick(actionBarMenuOnItemClick);

        this.currentPage = firstShowStepPage;

        mActionBar.setTitle(pages.get(currentPage).getHeaderName());
        for (int i = 0; i < count; i++) {
            final StepView view = pages.get(i);
            if (currentPage == i) {
                // A step that needs no back button gets no back drawable.
                mActionBar.setBackButtonDrawable(view.needBackButton() ? new BackDrawable(false) : null);
                view.setVisibility(View.VISIBLE);
                onPageChanged(currentPage);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    protected StepView getPage(int index) {
        return pages.get(index);
    }

    protected abstract void onActionBarMenuClick(int id);


    protected abstract List<StepView> onCreateStepViews();

    protected abstract int getFirstShowStepPage();

    protected void onPageChanged(int currentPage) {

    }

    public abstract static class StepView extends SlideView {

        public StepView(Context context) {
            super(context);
        }

        @Override
        public boolean needFinish() {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (SlideView slideView : pages) {
            if (slideView != null) {
                slideView.onDestroyActivity();
            }
        }
    }

    // Flattens strings and integers into the editor; a nested bundle's entries are prefixed with its key.
    private void writeBundle(Bundle bundle, SharedPreferences.Editor editor, String prefix) {
        // Only String and Integer entries are written; other types, such as booleans or longs, are
        // dropped. The prefix is only the enclosing bundle's key, not a chain: a bundle under
        // "outer" holding a bundle under "inner" with int "n" = 3 stores "inner_|_n" = 3.
        for (String key : bundle.keySet()) {
            Object object = bundle.get(key);
            if (object instanceof String) {
                if (prefix != null) {
                    editor.putString(prefix + "_|_" + key, (String) object);
                } else {
                    editor.putString(key, (String) object);
                }
            } else if (object instanceof Integer) {
                if (prefix != null) {
                    editor.putInt(prefix + "_|_" + key, (Integer) object);
                } else {
                    editor.putInt(key, (Integer) object);
                }
            } else if (object instanceof Bundle) {
                writeBundle((Bundle) object, editor, key);
            }
        }
    }

    @Override
    public void onBackPressed() {
        boolean allow = false;
        // A step that can finish ends the activity: every step is destroyed first, then
        // needFinishActivity runs, then finish. Otherwise the current step handles back itself.
        if (getPage(currentPage).needFinish()) {
            allow = true;
            for (SlideView slideView : pages) {
                if (slideView != null) {
                    slideView.onDestroyActivity();
                }
            }
        } else {
            getPage(currentPage).onBackPressed();
        }
        if (allow) {
            needFinishActivity();
            finish();
        }
    }


    /**
     * Empty hook a subclass can override to act just before back finishes the activity.
     */
    public void needFinishActivity() {

    }

    public void needShowAlert(String title, String text) {
        // A null message shows no dialog at all.
        if (text == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton("确定", null);
        showDialog(builder.create());
    }

    /**
     * page must be a valid index into pages. params reach the new step before its header name is
     * read, so the title can reflect them. back sets the slide direction: true brings the new step
     * in from the left and pushes the old one off to the right.
     */
    public void setPage(int page, boolean animated, Bundle params, boolean back) {
        if (Build.VERSION.SDK_INT > 13) {
            final int nextPage = page;
            final SlideView outView = getPage(currentPage);
            final SlideView newView = getPage(page);
            // currentPage changes before the animation starts, so a second setPage during the
            // slide treats the new step as the current one.
            currentPage = nextPage;

            final ActionBar mActionBar = getMyActionBar();
            mActionBar.setBackButtonDrawable(newView.needBackButton() ? new BackDrawable(false) : null);

            onPageChanged(currentPage);

            newView.setParams(params);
            setActionBarTitle(mActionBar, newView.getHeaderName());
            newView.onShow();


            // With displaySize.x of 1080 and back false, the new step starts at x 1080 and slides
            // to 0 while the old step slides to -1080, both over 300 ms.
            newView.setX(back ? -AndroidUtilities.displaySize.x : AndroidUtilities.displaySize.x);
            outView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once off screen the old step is hidden and its x is reset to 0, so a later
                    // switch starts it from the normal position.
                    outView.setVisibility(View.GONE);
                    outView.setX(0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setDuration(300).translationX(back ? AndroidUtilities.displaySize.x : -AndroidUtilities.displaySize.x).start();
            newView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    newView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setDuration(300).translationX(0).start();
        } else {
            final StepView nextView = getPage(page);
            final ActionBar mActionBar = getMyActionBar();
            mActionBar.setBackButtonDrawable(nextView.needBackButton() ? new BackDrawable(false) : null);
            // The old step is hidden before the index changes, because getPage(currentPage) must
            // still name it.
            getPage(currentPage).setVisibility(View.GONE);
            currentPage = page;

            onPageChanged(currentPage);

            nextView.setParams(params);
            nextView.setVisibility(View.VISIBLE);
            setActionBarTitle(mActionBar, nextView.getHeaderName());
            nextView.onShow();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // saveSelfArgs writes to shared preferences; outState is passed in but not filled.
        saveSelfArgs(outState);
    }

    public void saveSelfArgs(Bundle outState) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("currentViewNum", currentPage);

            // Only steps up to and including the current one save their state, all into the same
            // bundle, so a later step overwrites an earlier step's key of the same name. With
            // currentPage 2, steps 0, 1 and 2 save and step 3 does not.
            for (int a = 0; a <= currentPage; a++) {
                SlideView slideView = getPage(a);
                if (slideView != null) {
                    slideView.saveStateParams(bundle);
                }
            }

            SharedPreferences preferences = getSharedPreferences("step_by_step", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Clearing first drops every key from an earlier save, so the file holds only this
            // snapshot.
            editor.clear();
            writeBundle(bundle, editor, null);
            // commit writes synchronously; an exception anywhere in the save is logged and not
            // rethrown.
            editor.commit();
        } catch (Exception e) {
            FileLog.e("welritor", e);
        }
    }
}
