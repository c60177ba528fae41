/*
 * Hosts a sequence of step pages inside one scrollable frame under an action bar, with one page
 * shown at a time. Subclasses supply the pages through onCreateStepViews and the starting index
 * through getFirstShowStepPage. setPage switches pages, sliding them when the platform level is
 * above 13, and updates the back button, the title and the onPageChanged hook. Back presses go to
 * the current page unless it asks to finish. When state is saved, the current index and the state
 * of the pages up to it are flattened into the "step_by_step" preferences.
 */
package com.welritor.rhealth.library.ui.base;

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
import com.welritor.rhealth.library.R;
import com.welritor.rhealth.library.config.ResourcesConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class StepByStepActivity extends com.welritor.android.ui.base.DarkActionBarActivity {

    /**
     * Index into views of the page on screen; every page switch and back press goes through it.
     */
    private int currentViewNum = 0;
    /**
     * Pages in the order onCreateStepViews returns them; indices into this list are the page
     * numbers used by setPage and getPage.
     */
    private final List<StepView> views = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarLayout.LinearLayoutContainer mainLayout = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        mainLayout.addView(actionBar);

        ScrollView scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        mainLayout.addView(scrollView, LayoutHelper.createLinear(-1, -1));

        FrameLayout frameLayout = new FrameLayout(this);
        scrollView.addView(frameLayout);
        // ScrollView.addView has already given the frame FrameLayout params, so they are cast and
        // made to fill the scroll view rather than created.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        frameLayout.setLayoutParams(layoutParams);

        // A null or empty result leaves views empty, and the views.get call below then throws, so
        // at least one page is required.
        List<StepView> createViews = onCreateStepViews();
        if ((createViews != null) && (createViews.size() > 0)) {
            views.addAll(createViews);
        }
        int viewSize = views.size();
        // This local shadows the field, which is assigned only after the action bar is set up.
        int currentViewNum = getFirstShowStepPage();
        for (int index = 0; index < viewSize; index++) {
            StepView view = views.get(index);
            view.setVisibility(index == currentViewNum ? View.VISIBLE : View.GONE);
            frameLayout.addView(view);
            // As with the frame, addView supplied FrameLayout params, which are then made to fill
            // the frame.
            layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            view.setLayoutParams(layoutParams);
        }

        setContentView(mainLayout, actionBar);

        ActionBar myActionBar = getMyActionBar();
        setActionBarTitle(myActionBar, getString(R.string.app_name));
        myActionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is handled as the back button and routed to onBackPressed; any other id
                // goes to the subclass.
                if (id == -1) {
                    onBackPressed();
                } else {
                    onActionBarMenuClick(id);
                }
            }
        });


        // getFirstShowStepPage must return a valid index into views, or the get call below throws.
        this.currentViewNum = currentViewNum;
        myActionBar.setTitle(views.get(this.currentViewNum).getHeaderName());
        // Repeats the visibility pass above and sets the back button only for the starting page;
        // onPageChanged fires once here for that page.
        for (int a = 0; a < viewSize; a++) {
            StepView view = views.get(a);
            if (this.currentViewNum == a) {
                myActionBar.setBackButtonDrawable(view.needBackButton() ? new BackDrawable(false) : null);
                view.setVisibility(View.VISIBLE);
                onPageChanged(this.currentViewNum);
            } else {
                view.setVisibility(View.GONE);
            }
        }

    }


    /**
     * The parameter is an index into views; an out-of-range value throws
     * IndexOutOfBoundsException.
     */
    protected StepView getPage(int curentPageType) {
        return views.get(curentPageType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each non-null page gets onDestroyActivity after the superclass has run its own destroy.
        for (SlideView slideView : views) {
            if (slideView != null) {
                slideView.onDestroyActivity();
            }
        }
    }

    // Values of a nested bundle are stored under "parentKey_|_key".
    private void putBundleToEditor(Bundle bundle, SharedPreferences.Editor editor, String parentKey) {
        // Only String, Integer and Bundle values are written; any other type is skipped. For {a:
        // {b: "x"}, n: 2} the editor gets "a_|_b" = "x" and "n" = 2.
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Object obj = bundle.get(key);
            if (obj instanceof String) {
                if (parentKey != null) {
                    editor.putString(parentKey + "_|_" + key, (String) obj);
                } else {
                    editor.putString(key, (String) obj);
                }
            } else if (obj instanceof Integer) {
                if (parentKey != null) {
                    editor.putInt(parentKey + "_|_" + key, (int) obj);
                } else {
                    editor.putInt(key, (int) obj);
                }
            } else if (obj instanceof Bundle) {
                // The child's own key becomes the prefix for the nested bundle's entries.
                putBundleToEditor((Bundle) obj, editor, key);
            }
        }
    }

    @Override
    public void onBackPressed() {
        boolean finish = false;
        // Asks the current page whether back should end the flow; StepView answers false by
        // default.
        if (getPage(currentViewNum).needFinish()) {
            for (SlideView slideView : views) {
                if (slideView != null) {
                    slideView.onDestroyActivity();
                }
            }
            finish = true;
        } else {
            // Otherwise the page handles back itself and the activity stays open.
            getPage(currentViewNum).onBackPressed();
        }
        if (finish) {
            // needFinishActivity is an empty hook that runs just before finish.
            needFinishActivity();
            finish();
        }
    }

    public void needFinishActivity() {

    }

    public void needShowAlert(String title, String text) {
        // A null message shows nothing, while a null title still shows a dialog.
        if (text == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(text);
        // A positive button with a fixed label and no listener, so it only dismisses the dialog.
        builder.setPositiveButton("确定", null);

        showDialog(builder.create());
    }

    /**
     * page is an index into views. back chooses the slide direction, and params goes to the new
     * page's setParams before onShow.
     */
    public void setPage(int page, boolean animated, Bundle params, boolean back) {
        if (Build.VERSION.SDK_INT > 13) {
            final SlideView outView = getPage(currentViewNum);
            final SlideView newView = getPage(page);
            // The index moves before the animation starts, so getPage(currentViewNum) already
            // returns the new page while the slide runs.
            this.currentViewNum = page;
            ActionBar myActionBar = getMyActionBar();
            myActionBar.setBackButtonDrawable(newView.needBackButton() ? new BackDrawable(false) : null);
            onPageChanged(this.currentViewNum);

            newView.setParams(params);
            setActionBarTitle(myActionBar, newView.getHeaderName());
            myActionBar.setBackgroundColor(ResourcesConfig.textPrimary);

            newView.onShow();
            // Places the new page one display width off-screen, on the left when going back. With
            // a 1080-pixel width, forward starts it at x = 1080 and back at -1080, and both
            // animate to 0 over 300 ms.
            newView.setX(back ? -AndroidUtilities.displaySize.x : AndroidUtilities.displaySize.x);
            // The old page slides the opposite way, to -1080 going forward or +1080 going back on
            // a 1080-pixel display.
            outView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hides the old page once it has left the screen and resets its x, so it
                    // starts from 0 if shown again.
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
                    // The new page becomes visible only when its slide starts.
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
            // At platform level 13 and below, the old page is hidden and the new one shown at
            // once, with no slide.
            StepView view = getPage(page);
            ActionBar myActionBar = getMyActionBar();
            myActionBar.setBackButtonDrawable(view.needBackButton() ? new BackDrawable(false) : null);
            myActionBar.setBackgroundColor(ResourcesConfig.textPrimary);
            getPage(currentViewNum).setVisibility(View.GONE);
            currentViewNum = page;
            onPageChanged(currentViewNum);
            view.setParams(params);
            view.setVisibility(View.VISIBLE);
            setActionBarTitle(myActionBar, view.getHeaderName());
            view.onShow();
        }
    }


    protected abstract void onActionBarMenuClick(int id);

    protected abstract int getFirstShowStepPage();

    protected abstract List<StepView> onCreateStepViews();

    protected void onPageChanged(int currentPageType) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // saveSelfArgs runs after the superclass has filled outState.
        saveSelfArgs(outState);
    }

    public void saveSelfArgs(Bundle outState) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("currentViewNum", currentViewNum);
            // Only pages from index 0 through the current one save state, all into one bundle;
            // later pages are not saved.
            for (int a = 0; a <= currentViewNum; a++) {
                SlideView view = getPage(a);
                if (view != null) {
                    view.saveStateParams(bundle);
                }
            }
            SharedPreferences preferences = getSharedPreferences("step_by_step", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // clear() drops every entry from an earlier save before the new ones are written, and
            // commit writes them synchronously.
            editor.clear();
            putBundleToEditor(bundle, editor, null);
            editor.commit();
        } catch (Exception e) {
            FileLog.e("welritor", e);
        }
    }

    /**
     * Base type for every page. It only fixes needFinish to false, so back never finishes the
     * activity unless a page overrides it.
     */
    public static abstract class StepView extends SlideView {
        public StepView(Context context) {
            super(context);
        }

        @Override
        public boolean needFinish() {
            return false;
        }
    }
}
