/*
 * Builds a page with a RecyclerView and a loading indicator layered over it in a FrameLayout, and
 * leaves the adapter and grid layout manager to subclasses. The constructor calls
 * onCreateLayoutManager and then onCreateAdapter while the base is still being built, so subclass
 * implementations run before the subclass's own field initializers. After that, loading shows or
 * removes the indicator and notifyDataSetChanged forwards to the adapter.
 */
package com.welritor.xsupport.ui.input.page;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.LoadingCell;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.xsupport.ui.input.page.base.BaseActivityContentPage;

import me.drakeet.multitype.MultiTypeAdapter;

public abstract class MultiListPage<D extends MultiTypeAdapter> extends BaseActivityContentPage {

    private RecyclerView listView;
    private D listAdapter;

    private LoadingCell loadingCell;

    public MultiListPage(Activity context, int page, PageDelegate delegate) {
        super(context, page, delegate);
        FrameLayout viewGroup = new FrameLayout(context);
        addView(viewGroup, LayoutHelper.createLinear(-1, 0, 1.0f));
        listView = new RecyclerView(context);
        listView.setLayoutManager(onCreateLayoutManager());
        listView.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        viewGroup.addView(listView, LayoutHelper.createFrame(-1, -1.0f));

        loadingCell = new LoadingCell(context);
        // Added after the list, so the FrameLayout draws the indicator on top of it, centred.
        viewGroup.addView(loadingCell, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));

        // The adapter is made last, once both views exist.
        listAdapter = onCreateAdapter();

        listView.setAdapter(listAdapter);
    }

    public void notifyDataSetChanged() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden indicator takes no layout space.
     */
    public void loading(boolean load) {
        loadingCell.setVisibility(load ? View.VISIBLE : View.GONE);
    }

    protected abstract D onCreateAdapter();

    protected abstract GridLayoutManager onCreateLayoutManager();

}
