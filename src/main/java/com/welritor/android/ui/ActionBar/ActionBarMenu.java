/*
 * A horizontal row of ActionBarMenuItem views owned by one ActionBar. Items carry their id as a
 * view tag, and clicks are turned back into that id and passed to the bar. Opening a search hides
 * the sibling items and tells the bar to give the row the full width.
 */
package com.welritor.android.ui.ActionBar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * The row of items on the right of the action bar; each item is found again by its id.
 */
public class ActionBarMenu extends LinearLayout {

    /**
     * Package-visible so items can send popup sub item clicks straight to the bar.
     */
    final ActionBar parentActionBar;

    public ActionBarMenu(Context context, ActionBar actionBar) {
        super(context);
        parentActionBar = actionBar;
        setOrientation(HORIZONTAL);
    }

    public ActionBarMenuItem addItem(int id, int icon) {
        ActionBarMenuItem menuItem = new ActionBarMenuItem(getContext(), this, icon);
        // The id is boxed to an Integer tag, which getItem and onItemClick depend on.
        menuItem.setTag(id);
        menuItem.setBackgroundDrawable(parentActionBar.createItemBackground());
        // 48 dp wide, the width restored in onSearchToggled when a search closes.
        addView(menuItem, LayoutHelper.createLinear(48, LayoutHelper.MATCH_PARENT));
        return menuItem;
    }

    public ActionBarMenuItem getItem(int id) {
        // findViewWithTag compares tags with equals, so a boxed id matches; it also searches
        // nested views and returns the first match.
        View view = findViewWithTag(id);
        return view instanceof ActionBarMenuItem ? (ActionBarMenuItem) view : null;
    }

    void onItemClick(ActionBarMenuItem item) {
        // The cast relies on the Integer tag set in addItem.
        parentActionBar.onItemClick((Integer) item.getTag());
    }

    /**
     * While a search field is open it fills the menu and the other items are hidden.
     */
    void onSearchToggled(ActionBarMenuItem searchItem, boolean open) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != searchItem) {
                child.setVisibility(open ? GONE : VISIBLE);
            }
        }
        LayoutParams layoutParams = (LayoutParams) searchItem.getLayoutParams();
        // When open, width 0 with weight 1 makes the search item take all the space left in the
        // row; when closed, it returns to 48 dp with no weight.
        layoutParams.width = open ? 0 : AndroidUtilities.dp(48);
        layoutParams.weight = open ? 1 : 0;
        searchItem.setLayoutParams(layoutParams);
        parentActionBar.onSearchFieldVisibilityChanged(open);
    }

    boolean closeSearchField() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // At most one search is closed per call: the first open one found.
            if (child instanceof ActionBarMenuItem && ((ActionBarMenuItem) child).isSearchFieldVisible()) {
                ((ActionBarMenuItem) child).toggleSearch();
                return true;
            }
        }
        return false;
    }
}
