/*
 * Hosts a set of full-screen pages inside one FrameLayout and switches between them, either at
 * once or with a 300 ms horizontal slide. Pages live in two SparseArrays keyed by int: value pages
 * from onCreateValueViews and input pages from onCreateInputItemView. currentPage holds the key of
 * the shown page, and currentInputIndex tells which array that key belongs to, with -1 meaning
 * value pages. onCreateView must run before onCreateInputViews, because the latter fills
 * inputPagesContainer and writes to the action bar and headerText. Pages navigate through the
 * PageDelegate gotoPage call, which goes through openNextPage into setPage, while the action bar
 * menu, bottom buttons and back handling all act on whatever getCurrPage returns.
 */
package com.welritor.android.ui.input;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.R;
import com.welritor.android.log.FileLog;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.android.ui.ActionBar.BackDrawable;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.library.ui.input.cells.ActionCell;
import com.welritor.android.ui.input.pages.InputPage;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.android.www.XConnectionManager;

import rx.functions.Action1;

/**
 * V is the concrete type of the value pages; input pages are only ever handled as InputPage.
 */
public abstract class PageInputBaseFragment<V extends InputPage> extends Fragment implements PageDelegate {
    /**
     * Action bar item id for the check icon; the click handler treats -1 as the back arrow, this
     * id as next, and any other id as a page menu id, which getOrCreatePageMenuItem makes equal to
     * the page key.
     */
    protected static final int MENU_ID_DONE = 999;

    /**
     * Value pages by page key; besides onCreateInputViews, entries are added or removed only
     * through newValuePage and removeValuePage, which keep the container's children in step.
     */
    protected final SparseArray<V> valueViews = new SparseArray<>();
    /**
     * Input pages by the indexes passed to onCreateInputViews; keys may overlap with value page
     * keys, and currentInputIndex decides which array a key is looked up in.
     */
    protected final SparseArray<InputPage> inputViews = new SparseArray<>();

    /**
     * Key of the shown page, read from valueViews or inputViews depending on currentInputIndex.
     */
    private int currentPage = 0;
    /**
     * -1 while a value page is shown; when an input page is shown, setPage sets it to the same key
     * as currentPage.
     */
    private int currentInputIndex = -1;
    private LinearLayout actionButtonsContainer;

    private ActionBar actionBar;
    protected FrameLayout inputPagesContainer;
    protected ActionBarMenuItem doneMenu;
    private TextView headerText;
    protected Activity context;
    protected ActionBarMenu actionBarMenu;

    protected Pair<ViewGroup, ViewGroup> onCreateCustomRootView() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so it is set before onCreateView, which builds every view with it.
        context = getActivity();
        onCreateBeing();
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable
                             LayoutInflater inflater, @Nullable
                             ViewGroup container, @Nullable
                             Bundle savedInstanceState) {

        final ActionBarLayout.LinearLayoutContainer rootView = new ActionBarLayout.LinearLayoutContainer(context);
        rootView.setBackgroundColor(getContentBackgroundColor());

        actionBar = new ActionBar(context);
        // The action bar and headerText are shown in turn by needActionBar, so one of the two
        // always carries the page title.
        actionBar.setVisibility(needActionBar() ? View.VISIBLE : View.GONE);
        rootView.addView(actionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        onSetupActionBar(actionBar);

        headerText = new TextView(context);
        headerText.setTextColor(0xff212121);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        headerText.setSingleLine();
        headerText.setVisibility(needActionBar() ? View.GONE : View.VISIBLE);
        headerText.setEllipsize(TextUtils.TruncateAt.END);
        rootView.addView(headerText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 8, 16, 8));

        inputPagesContainer = new FrameLayout(context);
        // A subclass may wrap the pages container in its own layout; on null the container is
        // added directly. Height 0 with weight 1 makes the pages area fill the space between
        // header and button row.
        ViewGroup newRoot = createRootView(inputPagesContainer);
        if (newRoot != null) {
            rootView.addView(newRoot, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1.0f));
        } else {
            rootView.addView(inputPagesContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1.0f));
        }
        actionBarMenu = actionBar.createMenu();
        doneMenu = actionBarMenu.addItem(MENU_ID_DONE, getDoneMenuIconResId());
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // -1 is the id the action bar gives its back button.
                if (id == -1) {
                    onBackPressed();
                } else if (id == MENU_ID_DONE) {
                    InputPage currPageView = getCurrPage();
                    if (currPageView != null) {
                        currPageView.onNextPressed();
                    }
                } else {
                    boolean handled = false;
                    InputPage currPageView = getCurrPage();
                    if (currPageView != null) {
                        // A page gets first chance at other ids only if it declares a page menu;
                        // unhandled ids fall through to onActionBarMenuClick.
                        if (currPageView.needPageMenu()) {
                            handled = currPageView.onActionBarMenuPressed(id);
                        }
                    }
                    if (!handled) {
                        onActionBarMenuClick(id);
                    }
                }
            }
        });

        actionButtonsContainer = new LinearLayout(context);
        actionButtonsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Hidden here; setPage shows it only when an input page is opened and no action bar is
        // used.
        actionButtonsContainer.setVisibility(View.GONE);
        rootView.addView(actionButtonsContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        ActionCell backBtn = new ActionCell(context);
        backBtn.setNormalAction();
        // Falls back to a fixed label when getBackBtnText returns null or an empty string; the
        // next button below does the same with getDoneBtnText.
        backBtn.setValue(!TextUtils.isEmpty(getBackBtnText()) ? getBackBtnText() : "返回");
        RxViewAction.clickNoDouble(backBtn).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onBackPressed();
            }
        });
        actionButtonsContainer.addView(backBtn, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f));

        ActionCell nextBtn = new ActionCell(context);
        nextBtn.setPrimaryAction();
        nextBtn.setValue(!TextUtils.isEmpty(getDoneBtnText()) ? getDoneBtnText() : "完成");
        RxViewAction.clickNoDouble(nextBtn).subscribe(new Action1() {
            @Override
            public void call(Object aVoid) {
                // The bottom next button acts only while an input page is shown, unlike the done
                // menu item, which forwards to any current page.
                if (currentInputIndex != -1) {
                    InputPage currPageView = getCurrPage();
                    if (currPageView != null) {
                        currPageView.onNextPressed();
                    }
                }
            }
        });

        actionButtonsContainer.addView(nextBtn, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f));

        // Runs after all views exist, so a subclass can call onCreateInputViews from here.
        onCreateAfter();

        return rootView;
    }

    //获取当前的input页面索引,-1表示当前不在input页面
    protected int getCurrentInputPage() {
        return currentInputIndex;
    }

    //获取input页面
    protected InputPage getInputPage(int index) {
        return inputViews.get(index);
    }

    /**
     * May return null, which leaves no value pages; the start page lookup in onCreateInputViews
     * then yields null.
     */
    protected abstract SparseArray<V> onCreateValueViews();

    protected abstract InputPage onCreateInputItemView(int index);

    /**
     * Receives inputPagesContainer; return a parent that contains it, or null to place the
     * container directly.
     */
    protected abstract ViewGroup createRootView(View inputView);

    /**
     * Called on every switch after the new page has its params and menu, just before its onShow.
     */
    protected abstract void onTogglePage(int fromIndex, int toIndex);

    //onCreate时调用
    protected void onCreateBeing() {

    }

    //没有actionBar时,headerText不会隐藏
    protected boolean needActionBar() {
        return true;
    }

    //创建之后
    protected void onCreateAfter() {

    }

    /**
     * Must name a key present among the value pages, since onCreateInputViews dereferences the
     * page found for it.
     */
    protected int getStartValuePageKey() {
        return 0;
    }

    //将onCreateValueViews创建的页面和onCreateInputItemView创建input页面添加在FrameLayout
    protected final void onCreateInputViews(int[] inputIndexes) {
        // Clearing both arrays and the container first lets this method be called again to rebuild
        // all pages.
        inputViews.clear();
        inputPagesContainer.removeAllViews();

        SparseArray<V> pageViews = onCreateValueViews();
        valueViews.clear();
        if (pageViews != null) {
            for (int i = 0; i < pageViews.size(); i++) {
                int index = pageViews.keyAt(i);
                V pageView = pageViews.valueAt(i);
                valueViews.put(index, pageView);
            }
        }

        final int count = valueViews.size();
        for (int i = 0; i < count; i++) {
            V pageView = valueViews.valueAt(i);
            // Pages start hidden; only setPage makes one visible.
            pageView.setVisibility(View.GONE);
            inputPagesContainer.addView(pageView);

            // After addView the FrameLayout has given the child FrameLayout params, so the cast
            // holds even when the page had none.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pageView.getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            pageView.setLayoutParams(layoutParams);
        }

        // A repeated index replaces the earlier page in inputViews, so only the last page created
        // for that index is added to the container.
        for (int index : inputIndexes) {
            InputPage pageView = onCreateInputItemView(index);
            inputViews.put(index, pageView);
        }
        final int viewsCount = inputViews == null ? 0 : inputViews.size();
        for (int i = 0; i < viewsCount; i++) {
            InputPage pageView = inputViews.valueAt(i);
            pageView.setVisibility(View.GONE);
            inputPagesContainer.addView(pageView);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pageView.getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            pageView.setLayoutParams(layoutParams);
        }

        final ActionBar lastActionBar = getMyActionBar();
        //初始页面
        currentPage = getStartValuePageKey();
        V startPage = findValuePage(currentPage);
        lastActionBar.setBackButtonDrawable(startPage.needBackButton() ? new BackDrawable(false) : null);
        lastActionBar.setTitle(startPage.getHeaderName());
        headerText.setText(startPage.getHeaderName());
        currentInputIndex = -1;
        // byPage is false here, and openNextPage forwards it as the animated flag, so the first
        // page appears without a slide.
        openNextPage(currentPage, false, null, null, false);
    }

    //值页面集合是否包含页面pageKey
    protected final boolean inValueViews(int pageKey) {
        return valueViews.indexOfKey(pageKey) >= 0;
    }

    //添加新的值页面
    protected final boolean newValuePage(int pageKey, V pageView) {
        if (inValueViews(pageKey)) {
            return false;
        }

        valueViews.put(pageKey, pageView);

        pageView.setVisibility(View.GONE);
        inputPagesContainer.addView(pageView);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pageView.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        pageView.setLayoutParams(layoutParams);
        return true;
    }

    //移除值页面
    protected final void removeValuePage(int pageKey) {
        if (inValueViews(pageKey)) {
            V pageView = findValuePage(pageKey);
            if (pageView != null) {
                inputPagesContainer.removeView(pageView);
            }
            valueViews.remove(pageKey);
        }
    }

    //查找值页面
    protected final V findValuePage(int pageKey) {
        if (inValueViews(pageKey)) {
            return valueViews.get(pageKey);
        }
        return null;
    }

    //查找值页面
    protected final V findValuePageByPosition(int pos) {
        if (pos < 0 || pos >= valueViews.size()) {
            return null;
        }
        return valueViews.valueAt(pos);
    }

    protected final boolean inInputViews(int pageKey) {
        return inputViews.indexOfKey(pageKey) >= 0;
    }

    protected final InputPage findInputPage(int pageKey) {
        return inputViews.get(pageKey);
    }

    /**
     * True while an input page is the shown page.
     */
    protected final boolean checkFromInputPage() {
        return currentInputIndex != -1;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled before pages get onDestroyActivity.
        XConnectionManager.getInstance().cancelRequest(this);
        destroyPages();
    }

    private void destroyPages() {
        int viewsCount = valueViews.size();
        for (int i = 0; i < viewsCount; i++) {
            InputPage p = valueViews.valueAt(i);
            if (p != null) {
                p.onDestroyActivity();
            }
        }
        viewsCount = inputViews.size();
        for (int i = 0; i < viewsCount; i++) {
            InputPage p = inputViews.valueAt(i);
            if (p != null) {
                p.onDestroyActivity();
            }
        }
    }

    protected void setActionBarColor(ActionBar bar, int color) {
        bar.setBackgroundColor(color);
    }

    /**
     * Copies only String and Integer entries, ignoring other types. A nested Bundle is written
     * with its own key as prefix and the outer prefix dropped: key "a" holding a Bundle with "b"
     * is stored as "a_|_b".
     */
    private void saveBundleToEditor(Bundle bundle, SharedPreferences.Editor editor, String prefix) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                if (prefix != null) {
                    editor.putString(prefix + "_|_" + key, (String) value);
                } else {
                    editor.putString(key, (String) value);
                }
            } else if (value instanceof Integer) {
                if (prefix != null) {
                    editor.putInt(prefix + "_|_" + key, (Integer) value);
                } else {
                    editor.putInt(key, (Integer) value);
                }
            } else if (value instanceof Bundle) {
                saveBundleToEditor((Bundle) value, editor, key);
            }
        }
    }


    /**
     * A page that reports needFinish closes the activity after all pages are destroyed; any other
     * page handles back itself. With no current page nothing happens.
     */
    public void onBackPressed() {
        boolean needClose = false;
        InputPage pageView = getCurrPage();
        if (pageView != null) {
            if (pageView.needFinish()) {
                destroyPages();
                needClose = true;
            } else {
                pageView.onBackPressed();
            }
        }
        if (needClose) {
            needFinishActivity();
        }
    }

    protected void onActionBarMenuClick(int id) {

    }

    protected InputPage getCurrPage() {
        return getPage(currentPage);
    }

    protected InputPage getPage(int p) {
        return getPage(p, currentInputIndex != -1);
    }

    /**
     * focus picks the input page array; otherwise the value page array is used. Either lookup
     * returns null for an unknown key.
     */
    protected InputPage getPage(int p, boolean focus) {
        InputPage pageView;
        if (focus) {
            pageView = findInputPage(p);
        } else {
            pageView = findValuePage(p);
        }
        return pageView;
    }

    public void needFinishActivity() {
        if (context != null) {
            context.finish();
        }
    }

    /**
     * A null message shows no dialog; the title may be null.
     */
    public void needShowAlert(String title, String text) {
        if (text == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton("确定", null)
                .show();
    }

    public void setPage(final int page, boolean byPage, boolean animated, IPageTemplate params, boolean back) {
        setPage(page, byPage, animated, params, null, back);
    }

    /**
     * byPage means the target key is an input page. The slide runs only when animated is set and
     * the SDK is above 13; otherwise the old page is hidden and the new one shown at once.
     */
    public void setPage(final int page, boolean byPage, boolean animated, IPageTemplate params, Bundle bundle, boolean back) {
        final int lastPage = currentPage;

        actionButtonsContainer.setVisibility(byPage && !needActionBar() ? View.VISIBLE : View.GONE);
        headerText.setVisibility(byPage && !needActionBar() ? View.VISIBLE : View.GONE);
        if (animated && Build.VERSION.SDK_INT > 13) {
            // Looked up before currentPage and currentInputIndex change, so this is the page being
            // left, from the array it was in.
            final InputPage outView = getPage(currentPage);
            final InputPage newView = getPage(page, byPage);
            currentPage = page;
            currentInputIndex = byPage ? page : -1;

            final ActionBar actionBar = getMyActionBar();
            actionBar.setBackButtonImage(newView.needBackButton() ? getBackButtonIconResId() : 0);

            onPageChanged(currentPage);
            // Going back passes only params and bundle, while going forward also passes the key of
            // the page being left.
            if (back) {
                newView.setBackParams(params, bundle);
            } else {
                newView.setParams(params, lastPage, bundle);
            }
            setActionBarTitle(actionBar, newView.getHeaderName());
            updatePageMenu(lastPage, page, newView);
            onTogglePage(lastPage, page);
            newView.onShow();

            // The new page starts one screen width to the side, left when going back and right
            // otherwise; with a 1080 px screen going forward it starts at x 1080 and slides to
            // translation 0 while the old page slides to -1080.
            newView.setX(back ? -AndroidUtilities.displaySize.x : AndroidUtilities.displaySize.x);
            outView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The old page is hidden and moved back into place so it can be shown again
                    // later without an offset.
                    outView.setVisibility(View.GONE);
                    outView.setX(0);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).setDuration(300).translationX(back ? AndroidUtilities.displaySize.x : -AndroidUtilities.displaySize.x).start();
            newView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // Becomes visible only when its slide starts, so it never flashes at the
                    // center first.
                    newView.setVisibility(View.VISIBLE);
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
            InputPage pageView = getPage(page, byPage);

            ActionBar actionBar = getMyActionBar();
            actionBar.setBackButtonImage(pageView.needBackButton() ? getBackButtonIconResId() : 0);

            // Uses the old currentPage and currentInputIndex to hide the page being left before
            // both are replaced.
            getPage(currentPage).setVisibility(View.GONE);
            currentPage = page;
            currentInputIndex = byPage ? page : -1;
            onPageChanged(currentPage);
            if (back) {
                pageView.setBackParams(params, bundle);
            } else {
                pageView.setParams(params, lastPage, bundle);
            }
            pageView.setVisibility(View.VISIBLE);
            setActionBarTitle(actionBar, pageView.getHeaderName());
            updatePageMenu(lastPage, page, pageView);
            onTogglePage(lastPage, page);
            pageView.onShow();
        }
    }

    protected void onPageChanged(int page) {

    }

    /**
     * The item id is the page key. Sub items are cleared so the page rebuilds its menu each time
     * it is shown.
     */
    private ActionBarMenuItem getOrCreatePageMenuItem(int page) {
        ActionBarMenuItem pageMenuItem = actionBarMenu.getItem(page);
        if (pageMenuItem == null) {
            pageMenuItem = actionBarMenu.addItem(page, getPageMenuIconResId());
        }
        pageMenuItem.setVisibility(View.VISIBLE);
        pageMenuItem.clearSubItems();
        return pageMenuItem;
    }

    /**
     * The done item follows the target page's needNextButton; the previous page's menu item is
     * hidden before the new page can build its own.
     */
    private void updatePageMenu(int prevPage, int currPage, InputPage toView) {
        doneMenu.setVisibility(toView.needNextButton() ? View.VISIBLE : View.GONE);
        hidePageMenuItem(prevPage);
        if (toView.needPageMenu()) {
            toView.onCreatePageMenu(getOrCreatePageMenuItem(currPage));
        }
    }

    private void hidePageMenuItem(int page) {
        ActionBarMenuItem pageMenuItem = actionBarMenu.getItem(page);
        if (pageMenuItem != null) {
            pageMenuItem.setVisibility(View.GONE);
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveSelfArgs(outState);
    }

    /**
     * Stores the shown page key, the input flag and the page's own state in the "page_input_cache"
     * preferences after clearing them; any exception is logged and saving stops.
     */
    public void saveSelfArgs(Bundle outState) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("currPage", currentPage);
            bundle.putInt("currentInputView", currentInputIndex);
            InputPage pageView = getPage(currentPage);
            pageView.saveStateParams(bundle);

            SharedPreferences sharedPreferences = context.getSharedPreferences("page_input_cache", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            String prefix = null;
            saveBundleToEditor(bundle, editor, prefix);
            editor.apply();
            editor.commit();
        } catch (Exception e) {
            FileLog.e("welritor", e);
        }
    }

    @Override
    public void gotoPage(int pageNum, boolean byPage, IPageTemplate initParams, Bundle bundle, boolean fromBack) {
        openNextPage(pageNum, byPage, initParams, bundle, fromBack);
    }

    /**
     * The target is treated as an input page only when a value page is shown and pageNum is an
     * input key, so from an input page every key resolves among value pages. The caller's byPage
     * flag is forwarded as setPage's animated argument.
     */
    protected void openNextPage(int pageNum, boolean byPage, IPageTemplate initParams, Bundle bundle, boolean fromBack) {
        setPage(pageNum, !checkFromInputPage() && inInputViews(pageNum), byPage, initParams, bundle, fromBack);
    }

    protected void onSetupActionBar(ActionBar actionBar) {
        // Color comes from the theme_primary resource; override setActionBarColor to change how it
        // is applied.
        setActionBarColor(actionBar, getResources().getColor(R.color.theme_primary));
        actionBar.setItemsBackgroundColor(0x0f000000, false);
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
    }

    protected ActionBar getMyActionBar() {
        return actionBar;
    }

    /**
     * Writes the title to both the action bar and headerText, so whichever is visible shows it.
     */
    protected void setActionBarTitle(ActionBar actionBar, CharSequence title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setTitleColor(Color.WHITE);
        }
        headerText.setText(title);
    }

    protected int getContentBackgroundColor() {
        return Color.WHITE;
    }

    protected String getBackBtnText() {
        return null;
    }

    protected String getDoneBtnText() {
        return null;
    }

}
