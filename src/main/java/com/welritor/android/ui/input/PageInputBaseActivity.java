/*
 * Runs a multi-page input screen: one action bar sits above a FrameLayout that stacks every page
 * full-size, with only the current page visible. Two SparseArrays hold the pages by int key, value
 * pages (type V) and input pages, and the current page is looked up in one of them depending on
 * whether currentInputPageKey is -1. Subclasses build both sets through onCreateInputViews after
 * onCreate has made the container. Navigation then flows from gotoPage/openNextPage into setPage,
 * which swaps pages, updates the title and menu, and calls the subclass hooks. Saving state writes
 * the current keys and page parameters to SharedPreferences.
 */
package com.welritor.android.ui.input;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.R;
import com.welritor.android.log.FileLog;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.android.ui.ActionBar.BackDrawable;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.DarkActionBarActivity;
import com.welritor.android.ui.input.pages.InputPage;
import com.welritor.android.ui.input.pages.Page;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.android.www.XConnectionManager;

public abstract class PageInputBaseActivity<V extends InputPage> extends DarkActionBarActivity implements PageDelegate {

    protected static final int MENU_ID_DONE = 999;
    /**
     * Value pages by key, rebuilt by onCreateInputViews and extended or shrunk by newValuePage and
     * removeValuePage.
     */
    protected final SparseArray<V> valueViews = new SparseArray<>();
    /**
     * Input pages by key, created once per key passed to onCreateInputViews.
     */
    protected final SparseArray<InputPage> inputViews = new SparseArray<>();
    protected ActionBarMenu actionBarMenu;
    protected ActionBarMenuItem doneMenu;
    protected FrameLayout inputPagesContainer;
    /**
     * Key of the page on screen, which may belong to either map.
     */
    private int currentPageKey = 0;
    /**
     * -1 while a value page is shown, otherwise the same key as currentPageKey, so getPage knows
     * to search inputViews.
     */
    private int currentInputPageKey = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so the hook must not touch actionBarMenu or
        // inputPagesContainer.
        onCreateBeing();
        Pair<ViewGroup, ViewGroup> customRootPair = onCreateCustomRootView();
        ActionBarLayout.LinearLayoutContainer actionBarLayer = new ActionBarLayout.LinearLayoutContainer(this);
        //添加顶栏
        ActionBar actionBar = new ActionBar(this);
        actionBarLayer.addView(actionBar);
        inputPagesContainer = new FrameLayout(this);
        // The container fills the space under the action bar, so pages laid out MATCH_PARENT cover
        // everything except the bar.
        actionBarLayer.addView(inputPagesContainer, LayoutHelper.createLinear(-1, -1));
        if (customRootPair == null) {
            setContentView(actionBarLayer, actionBar);
        } else {
            // With a custom root, the bar-and-pages layer is nested in the custom container, while
            // the outer view becomes the content view.
            customRootPair.second.addView(actionBarLayer);
            setContentView(customRootPair.first, actionBar);
        }
        actionBarMenu = actionBar.createMenu();
        // The done item shares the bar with the per-page menu items, and updatePageMenu toggles
        // its visibility per page.
        doneMenu = actionBarMenu.addItem(MENU_ID_DONE, getDoneMenuIconResId());
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // -1 is the back-button id, routed through onBackPressed so the current page can
                // decide whether to finish.
                if (id == -1) {
                    PageInputBaseActivity.this.onBackPressed();
                } else if (id == MENU_ID_DONE) {
                    InputPage page = PageInputBaseActivity.this.getCurrPage();
                    if (page != null) {
                        page.onNextPressed();
                    }
                } else {
                    InputPage page = PageInputBaseActivity.this.getCurrPage();
                    // A page that shows its own menu gets first claim on other ids; returning true
                    // stops the activity-level fallback.
                    if (page != null && page.needPageMenu() && page.onActionBarMenuPressed(id)) {
                        return;
                    }
                    PageInputBaseActivity.this.onActionBarMenuClick(id);
                }
            }
        });
        onCreateAfter();
    }

    protected int getCurrentInputPage() {
        return currentInputPageKey;
    }

    protected InputPage getInputPage(int key) {
        return inputViews.get(key);
    }

    /**
     * Must run after onCreate because it uses inputPagesContainer, and the start page returned by
     * getStartValuePageKey must exist among the value pages or findValuePage returns null and the
     * header lookup throws.
     */
    protected final void onCreateInputViews(int[] keys) {
        inputViews.clear();
        inputPagesContainer.removeAllViews();
        //创建值处理界面
        SparseArray<V> tmpValueViews = onCreateValueViews();

        valueViews.clear();
        // A null map from onCreateValueViews leaves the screen with no value pages.
        if (tmpValueViews != null) {
            for (int i = 0; i < tmpValueViews.size(); i++) {
                valueViews.put(tmpValueViews.keyAt(i), tmpValueViews.valueAt(i));
            }
        }
        int size = valueViews.size();
        for (int i = 0; i < size; i++) {
            Page page = valueViews.valueAt(i);
            page.setVisibility(View.GONE);
            inputPagesContainer.addView(page);
            // addView without params gives the child FrameLayout.LayoutParams, which is why the
            // cast is valid; each page is then forced full-size and anchored at the top-left
            // corner.
            LayoutParams layoutParams = (LayoutParams) page.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            page.setLayoutParams(layoutParams);
        }
        //创建输入界面
        for (int key : keys) {
            inputViews.put(key, onCreateInputItemView(key));
        }
        int inputSize = inputViews == null ? 0 : inputViews.size();
        for (int i = 0; i < inputSize; i++) {
            // Input pages are added after value pages, so they are drawn above them in the
            // FrameLayout.
            Page page = inputViews.valueAt(i);
            page.setVisibility(View.GONE);
            inputPagesContainer.addView(page);
            LayoutParams layoutParams = (LayoutParams) page.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            page.setLayoutParams(layoutParams);
        }

        ActionBar actionBar = getMyActionBar();
        currentPageKey = getStartValuePageKey();
        V page = findValuePage(currentPageKey);

        actionBar.setBackButtonDrawable(page.needBackButton() ? new BackDrawable(false) : null);
        actionBar.setTitle(page.getHeaderName());

        // Reset before opening the start page, so openNextPage treats it as a move from a value
        // page; if the start key also exists in inputViews, the input page is the one opened.
        currentInputPageKey = -1;
        // Passing false here sets setPage's postBack argument, so the first page appears without
        // animation.
        openNextPage(currentPageKey, false, null, null, false);
    }

    protected final boolean inValueViews(int key) {
        return valueViews.indexOfKey(key) >= 0;
    }

    /**
     * Returns false and adds nothing when the key is already taken; otherwise the page is appended
     * hidden and full-size like those built in onCreateInputViews.
     */
    protected final boolean newValuePage(int key, V page) {
        if (inValueViews(key)) {
            return false;
        }
        valueViews.put(key, page);
        page.setVisibility(View.GONE);
        inputPagesContainer.addView(page);
        LayoutParams layoutParams = (LayoutParams) page.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        page.setLayoutParams(layoutParams);
        return true;
    }

    /**
     * Removes both the view and the map entry and ignores unknown keys; currentPageKey is left
     * unchanged.
     */
    protected final void removeValuePage(int key) {
        if (inValueViews(key)) {
            V page = findValuePage(key);
            if (page != null) {
                inputPagesContainer.removeView(page);
            }
            valueViews.remove(key);
        }
    }

    protected final V findValuePage(int key) {
        if (inValueViews(key)) {
            return valueViews.get(key);
        }
        return null;
    }

    /**
     * Position is an index in the SparseArray's ascending key order, not a key; anything outside
     * 0..size-1 gives null.
     */
    protected final V findValuePageByPosition(int position) {
        if (position >= 0 && position < valueViews.size()) {
            return valueViews.valueAt(position);
        }
        return null;
    }

    protected final boolean inInputViews(int key) {
        return inputViews.indexOfKey(key) >= 0;
    }

    protected final InputPage findInputPage(int key) {
        return inputViews.get(key);
    }

    protected final boolean checkFromInputPage() {
        return currentInputPageKey != -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XConnectionManager.getInstance().cancelRequest(this);
        destroyPages();
    }

    private void destroyPages() {
        int size = valueViews.size();
        for (int i = 0; i < size; i++) {
            InputPage page = valueViews.valueAt(i);
            if (page != null) {
                page.onDestroyActivity();
            }
        }
        int size2 = inputViews.size();
        for (int i = 0; i < size2; i++) {
            InputPage page = inputViews.valueAt(i);
            if (page != null) {
                page.onDestroyActivity();
            }
        }
    }

    /**
     * Flattens a Bundle into preference entries, keeping only String and Integer values and
     * silently dropping other types. A nested Bundle is written with its own key as prefix, e.g.
     * {"form": {"age": 5}} becomes int "form_|_age" = 5.
     */
    private void writeBundleToEditor(Bundle data, SharedPreferences.Editor editor, String prefix) {
        for (String key : data.keySet()) {
            Object entryData = data.get(key);
            if (entryData instanceof String) {
                if (prefix != null) {
                    editor.putString(prefix + "_|_" + key, (String) entryData);
                } else {
                    editor.putString(key, (String) entryData);
                }
            } else if (entryData instanceof Integer) {
                if (prefix != null) {
                    editor.putInt(prefix + "_|_" + key, (Integer) entryData);
                } else {
                    editor.putInt(key, (Integer) entryData);
                }
            } else if (entryData instanceof Bundle) {
                writeBundleToEditor((Bundle) entryData, editor, key);
            }
        }
    }

    @Override
    public void onBackPressed() {
        InputPage page = getCurrPage();
        boolean ret = false;
        if (page != null) {
            // A page asking to finish makes the activity release all pages and close; otherwise
            // the page handles back itself, such as moving to a previous page. With no current
            // page the press does nothing.
            if (page.needFinish()) {
                ret = true;
                destroyPages();
            } else {
                page.onBackPressed();
            }
        }
        if (ret) {
            needFinishActivity();
        }
    }

    protected InputPage getCurrPage() {
        return getPage(this.currentPageKey);
    }

    protected InputPage getPage(int key) {
        // Chooses the map from the current mode, not from the key: the same key can name different
        // pages in the two maps.
        return getPage(key, currentInputPageKey != -1);
    }

    protected InputPage getPage(int key, boolean check) {
        return check ? findInputPage(key) : findValuePage(key);
    }

    public void needFinishActivity() {
        finish();
    }

    public void needShowAlert(String title, String text) {
        // A null message shows nothing; the single positive button has no listener, so it only
        // dismisses the dialog.
        if (text == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton("确定", null);
        showDialog(builder.create());
    }

    public void setPage(int key, boolean isBack, boolean postBack, IPageTemplate template, boolean isNextBack) {
        setPage(key, isBack, postBack, template, null, isNextBack);
    }

    /**
     * The second argument picks the map the target comes from (true means inputViews and puts the
     * screen in input mode), and postBack asks for a 300 ms slide on API levels above 13.
     * isNextBack selects setBackParams over setParams, and fistKey, the page being left, is passed
     * to setParams, the menu update and onTogglePage.
     */
    public void setPage(final int key, boolean isBack, boolean postBack, IPageTemplate template, Bundle args, boolean isNextBack) {
        final int fistKey = this.currentPageKey;
        if (postBack && Build.VERSION.SDK_INT > 13) {
            final InputPage preview = getPage(this.currentPageKey);
            final InputPage next = getPage(key, isBack);
            // Keys are switched before the hooks run, so onPageChanged and getCurrPage already see
            // the new page.
            this.currentPageKey = key;
            this.currentInputPageKey = isBack ? key : -1;
            ActionBar actionBar = getMyActionBar();

            actionBar.setBackButtonImage(next.needBackButton() ? getBackButtonIconResId() : 0);

            onPageChanged(this.currentPageKey);
            if (isNextBack) {
                next.setBackParams(template, args);
            } else {
                next.setParams(template, fistKey, args);
            }
            setActionBarTitle(actionBar, next.getHeaderName());

            updatePageMenu(fistKey, key, next);
            onTogglePage(fistKey, key);
            next.onShow();
            // Pages sit at the container's left edge, so setX here is the starting translation.
            // With a screen width of 1080, a forward move starts next at 1080 and slides the old
            // page to -1080; isNextBack mirrors both, so the new page comes in from the left.
            next.setX(isNextBack ? -AndroidUtilities.displaySize.x : AndroidUtilities.displaySize.x);
            preview.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The old page is hidden and put back at x 0 so it reappears in place when
                    // shown again later.
                    preview.setVisibility(View.GONE);
                    preview.setX(0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setDuration(300).translationX(isNextBack ? AndroidUtilities.displaySize.x : -AndroidUtilities.displaySize.x).start();
            next.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Visibility is turned on only when the slide starts, so the page does not
                    // flash at its final spot first.
                    next.setVisibility(View.VISIBLE);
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
            InputPage next = getPage(key, isBack);
            ActionBar actionBar = getMyActionBar();

            actionBar.setBackButtonImage(next.needBackButton() ? getBackButtonIconResId() : 0);

            // The old page is hidden before the keys change, because getPage resolves it from the
            // current mode.
            getPage(this.currentPageKey).setVisibility(View.GONE);
            this.currentPageKey = key;
            this.currentInputPageKey = isBack ? key : -1;

            onPageChanged(this.currentPageKey);
            if (isNextBack) {
                next.setBackParams(template, args);
            } else {
                next.setParams(template, fistKey, args);
            }
            next.setVisibility(View.VISIBLE);
            setActionBarTitle(actionBar, next.getHeaderName());

            updatePageMenu(fistKey, key, next);
            onTogglePage(fistKey, key);
            next.onShow();
        }
    }

    /**
     * Page keys double as action bar item ids: the item is created on first use and then shown
     * with its sub-items cleared, so the page rebuilds them in onCreatePageMenu.
     */
    private ActionBarMenuItem getPageMenuItem(int menuKey) {
        ActionBarMenuItem item = actionBarMenu.getItem(menuKey);
        if (item == null) {
            item = actionBarMenu.addItem(menuKey, getPageMenuIconResId());
        }
        item.setVisibility(View.VISIBLE);
        item.clearSubItems();
        return item;
    }

    private void updatePageMenu(int fromKey, int menuKey, InputPage next) {
        doneMenu.setVisibility(next.needNextButton() ? View.VISIBLE : View.GONE);

        // The item of the page being left is hidden before the new page's item is prepared; if
        // both use the same key, the item is shown again.
        hidePageMenuItem(fromKey);
        if (next.needPageMenu()) {
            next.onCreatePageMenu(getPageMenuItem(menuKey));
        }
    }

    private void hidePageMenuItem(int fromKey) {
        ActionBarMenuItem item = actionBarMenu.getItem(fromKey);
        if (item != null) {
            item.setVisibility(View.GONE);
        }
    }

    protected int getPageMenuIconResId() {
        return R.drawable.ic_more_vert_white_24dp;
    }

    protected int getBackButtonIconResId() {
        return R.drawable.ic_arrow_back_white_24dp;
    }

    protected int getDoneMenuIconResId() {
        return R.drawable.ic_check_white_24dp;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveSelfArgs(outState);
    }

    /**
     * Replaces the whole "page_input_cache" preference file with the current keys plus whatever
     * the current page adds in saveStateParams. Any failure, including a missing current page, is
     * logged and ignored. commit writes synchronously.
     */
    public void saveSelfArgs(Bundle outState) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("currPage", currentPageKey);
            bundle.putInt("currentInputView", currentInputPageKey);
            InputPage currentFragment = getPage(currentPageKey);
            currentFragment.saveStateParams(bundle);

            SharedPreferences preferences = getSharedPreferences("page_input_cache", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            writeBundleToEditor(bundle, editor, null);
            editor.commit();
        } catch (Exception e) {
            FileLog.e("welritor", e);
        }
    }

    @Override
    public void gotoPage(int key, boolean isBack, IPageTemplate template, Bundle arg, boolean isNextBack) {
        openNextPage(key, isBack, template, arg, isNextBack);
    }

    protected void openNextPage(int key, boolean isBack, IPageTemplate template, Bundle arg, boolean isNextBack) {
        // Only a move from a value page to a key present in inputViews enters input mode; from an
        // input page every target is looked up among the value pages. The isBack argument here
        // becomes setPage's postBack and so controls the animation. E.g. from value page 0,
        // gotoPage(3, true, ...) with 3 in inputViews slides to input page 3.
        setPage(key, !checkFromInputPage() && inInputViews(key), isBack, template, arg, isNextBack);
    }

    protected int getStartValuePageKey() {
        return 0;
    }

    protected void onActionBarMenuClick(int id) {

    }

    protected void onCreateAfter() {

    }

    protected void onCreateBeing() {
    }

    /**
     * 创建自定义的跟視圖
     *
     * @return first:当前activity的根視圖，second:自定义的視圖容器
     */
    protected Pair<ViewGroup, ViewGroup> onCreateCustomRootView() {
        return null;
    }

    /**
     * 创建值处理页
     * Key：页面索引，Value：页面
     */
    protected abstract SparseArray<V> onCreateValueViews();

    /**
     * 创建输入页
     */
    protected abstract InputPage onCreateInputItemView(int key);

    protected abstract void onTogglePage(int preKey, int nextKey);

    protected void onPageChanged(int currKey) {

    }
}
