/*
 * Hosts a fixed list of full-screen pages in one activity and shows one at a time. onCreate builds
 * an action bar above a scroll view that holds every page in a single FrameLayout. setPage keeps
 * currPagePosition, the action bar title, the back arrow and page visibility in step, sliding the
 * pages when animated. Back presses go to the current page until it asks to finish. On state save,
 * the pages up to the current one are flattened into shared preferences.
 */
package com.welritor.android.ui.Pages;

import android.animation.Animator;
import android.app.AlertDialog;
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

public abstract class PagesActivity<P extends ScreenPage> extends DarkActionBarActivity {

    /**
     * Index into pages of the page now shown; every transition updates it before onPageChanged
     * runs.
     */
    private int currPagePosition = 0;
    private final List<P> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarLayout.LinearLayoutContainer actionBarLayout = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        actionBarLayout.addView(actionBar);
        ScrollView scrollView = new ScrollView(this);

        // fillViewport stretches the frame to the scroll view's height, so short pages still fill
        // the screen.
        scrollView.setFillViewport(true);
        actionBarLayout.addView(scrollView, LayoutHelper.createLinear(-1, -1));

        FrameLayout frameLayout = new FrameLayout(this);
        scrollView.addView(frameLayout);
        // Reads the params the FrameLayout received from ScrollView.addView, then widens them to
        // match parent and pins them to the top-left.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        layoutParams.width = LayoutHelper.MATCH_PARENT;
        layoutParams.height = LayoutHelper.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP + Gravity.LEFT;
        frameLayout.setLayoutParams(layoutParams);

        // A null or empty result leaves pages empty, and pages.get below then throws. Subclasses
        // must therefore return at least one page and a first-show index inside the list.
        List<P> pageViews = onCreatePageViews();
        if (pageViews != null && pageViews.size() > 0) {
            pages.addAll(pageViews);
        }
        int pageViewsCount = pages.size();
        int firstPageIndex = getFirstShowPagePosition();
        // All pages are stacked in the same frame, but only the first-show page is VISIBLE and the
        // rest are GONE, so stacking order does not affect what is seen.
        for (int i = 0; i < pageViewsCount; i++) {
            P page = pages.get(i);
            page.setVisibility(i == firstPageIndex ? View.VISIBLE : View.GONE);
            frameLayout.addView(page);
            FrameLayout.LayoutParams pageLayoutParams = (FrameLayout.LayoutParams) page.getLayoutParams();
            pageLayoutParams.width = LayoutHelper.MATCH_PARENT;
            pageLayoutParams.height = LayoutHelper.MATCH_PARENT;
            pageLayoutParams.gravity = Gravity.TOP + Gravity.LEFT;
            page.setLayoutParams(pageLayoutParams);
        }
        //获取当前的ActionBar
        setContentView(actionBarLayout, actionBar);
        actionBar = getMyActionBar();
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // -1 is the id the back arrow sends; every other id goes to the subclass.
                if (id == -1) {
                    PagesActivity.this.onBackPressed();
                } else {
                    PagesActivity.this.onActionBarMenuClick(id);
                }
            }
        });

        // Visibility is set again once the action bar exists, so the first page's back arrow can
        // be applied and onPageChanged fires once, for that page only.
        setCurrPagePosition(firstPageIndex);
        P firstPage = pages.get(currPagePosition);
        actionBar.setTitle(firstPage.getHeaderName());
        for (int i = 0; i < pageViewsCount; i++) {
            P page = pages.get(i);
            if (currPagePosition == i) {
                actionBar.setBackButtonDrawable(page.needBackButton() ? new BackDrawable(false) : null);
                page.setVisibility(View.VISIBLE);
                onPageChanged(currPagePosition);
            } else {
                page.setVisibility(View.GONE);
            }
        }


    }

    protected abstract List<P> onCreatePageViews();

    protected abstract int getFirstShowPagePosition();

    protected abstract void onActionBarMenuClick(int id);

    protected P getPage(int index) {
        return pages.get(index);
    }

    protected int getCurrPagePosition() {
        return currPagePosition;
    }

    protected void setCurrPagePosition(int currPagePosition) {
        this.currPagePosition = currPagePosition;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (ScreenPage screenPage : pages) {
            if (screenPage != null)
                screenPage.onDestroyActivity();
        }
    }

    /**
     * Flattens a Bundle into the editor, keeping only String and Integer values and recursing into
     * nested Bundles; other types are skipped. Keys inside a nested bundle get that bundle's own
     * key plus "_|_" as a prefix. For example, {"currPagePosition": 2, "phone": {"code": "86"}}
     * gives "currPagePosition"=2 and "phone_|_code"="86". The prefix is only the immediate parent
     * key, not the full path.
     */
    private void writeBundleToEditor(Bundle bundle, SharedPreferences.Editor editor, String keyPadding) {
        Object obj;
        String key;
        for (String s : bundle.keySet()) {
            obj = bundle.get(s);
            key = s;
            if (obj instanceof String) {
                if (keyPadding != null) {
                    editor.putString(keyPadding + "_|_" + key, (String) obj);
                } else {
                    editor.putString(key, (String) obj);
                }
            } else if (obj instanceof Integer) {
                if (keyPadding != null) {
                    editor.putInt(keyPadding + "_|_" + key, (Integer) obj);
                } else {
                    editor.putInt(key, (Integer) obj);
                }
            } else if (obj instanceof Bundle) {
                writeBundleToEditor((Bundle) obj, editor, key);
            }
        }
    }

    @Override
    public void onBackPressed() {
        boolean finished = false;
        // needFinish decides whether back leaves the activity. Otherwise the current page handles
        // back itself, for example by calling setPageBack.
        if (getPage(currPagePosition).needFinish()) {
            for (P page : pages) {
                if (page != null)
                    page.onDestroyActivity();
            }
            finished = true;
        } else {
            getPage(currPagePosition).onBackPressed();
        }
        if (finished) {
            // Empty hook that runs just before finish, for subclasses.
            needFinishActivity();
            finish();
        }
    }

    public void needFinishActivity() {

    }

    public void needShowAlert(String title, String text) {
        // Null text shows nothing, while a null title still shows the message.
        if (text == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(text);
        // The button has no listener, so pressing it only dismisses the dialog.
        builder.setPositiveButton("确定", null);
        showDialog(builder.create());
    }


    /**
     * Always animated, and always slides as a backward move.
     */
    public void setPageBack(int index, Bundle args) {
        setPage(index, args, true, true);
    }

    /**
     * removeLast follows the animation flag on this path.
     */
    public void setPage(int index, Bundle args, boolean animation) {
        setPage(index, args, animation, animation);
    }

    /**
     * The position is set before setParams and the transition, so onPageChanged and any
     * getCurrPagePosition call made during onShow see the new index. index must be a valid page
     * index, since getPage throws otherwise.
     */
    public void setPage(int index, Bundle args, boolean removeLast, boolean backward) {
        P currentPage = getPage(currPagePosition);
        P newPage = getPage(index);
        setCurrPagePosition(index);
        newPage.setParams(args);
        setPage(currentPage, newPage, removeLast, backward);
    }

    /**
     * With removeLast on API 14 or later, the back arrow, title, onShow and onPageChanged are
     * updated at once, then both pages slide for 300 ms. For a backward move on a 1080-pixel-wide
     * display, newPage starts at x -1080 and slides to 0 while currentPage slides to +1080; a
     * forward move mirrors this. Without removeLast, or on older API levels, the swap is
     * immediate.
     */
    protected void setPage(final P currentPage, final P newPage, boolean removeLast, final boolean backward) {
        if (android.os.Build.VERSION.SDK_INT > 13 && removeLast) {
            ActionBar actionBar = getMyActionBar();
            actionBar.setBackButtonDrawable(newPage.needBackButton() ? new BackDrawable(false) : null);
            setActionBarTitle(actionBar, newPage.getHeaderName());
            newPage.onShow();
            onPageChanged(currPagePosition);

            newPage.setX(backward ? -AndroidUtilities.displaySize.x : AndroidUtilities.displaySize.x);
            currentPage.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Hiding and resetting X only after the slide keeps the old page on screen
                    // during the animation and leaves it at x 0 for its next show.
                    currentPage.setVisibility(View.GONE);
                    currentPage.setX(0);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).setDuration(300).translationX(backward ? AndroidUtilities.displaySize.x : -AndroidUtilities.displaySize.x).start();
            newPage.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // newPage may still be GONE at this point, so it is made visible when its
                    // slide starts.
                    newPage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).setDuration(300).translationX(0).start();
        } else {
            currentPage.setVisibility(View.GONE);
            ActionBar actionBar = getMyActionBar();
            actionBar.setBackButtonDrawable(newPage.needBackButton() ? new BackDrawable(false) : null);
            setActionBarTitle(actionBar, newPage.getHeaderName());
            newPage.setVisibility(View.VISIBLE);
            newPage.onShow();
            onPageChanged(currPagePosition);
        }
    }

    /**
     * Empty hook, called with the new position after each page change and once in onCreate.
     */
    protected void onPageChanged(int index) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveSelfArgs(outState);
    }

    /**
     * Saves currPagePosition plus the state of pages 0 through the current one, so pages not yet
     * reached are not stored. Mode 0 is private mode. clear drops the previous snapshot so stale
     * keys do not remain, and commit writes synchronously. Any exception is logged rather than
     * thrown.
     */
    public void saveSelfArgs(Bundle outState) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("currPagePosition", currPagePosition);
            for (int i = 0; i <= currPagePosition; i++) {
                SlideView page = getPage(i);
                if (page != null) {
                    page.saveStateParams(bundle);
                }
            }
            SharedPreferences.Editor editor = getSharedPreferences("step_by_step", 0).edit();
            editor.clear();
            writeBundleToEditor(bundle, editor, null);
            editor.commit();
        } catch (Exception e) {
            FileLog.e("welritor", e);
        }
    }
}
