/*
 * Styles the action bar for a light theme: a light grey background, a black back arrow, a dark
 * title and a translucent black subtitle. onSetupActionBar calls needActionBarDivider with true;
 * that hook does nothing unless a subclass overrides it. Search items are added as search fields
 * that carry the given listener.
 */
package com.welritor.rhealth.library.ui.base;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.rhealth.library.R;

public abstract class LightActionBarActivity extends com.welritor.android.ui.base.BaseActivity {

    @Override
    protected void onSetupActionBar(ActionBar actionBar) {
        actionBar.setBackgroundColor(0xFFF0F0F0);
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_black_24dp);
        needActionBarDivider(actionBar, true);
    }

    protected void needActionBarDivider(ActionBar actionBar, boolean isAdd) {
    }

    protected ActionBarMenuItem addActionBarSearchItem(ActionBarMenu menu, int id, ActionBarMenuItem.ActionBarMenuItemSearchListener searchActionBarMenuItemSearchListener) {
        // Uses the black search icon, then chains setIsSearchField and the listener setter on the
        // new item and returns the result.
        return menu.addItem(id, R.drawable.ic_search_black_24dp).setIsSearchField(true, true).setActionBarMenuItemSearchListener(searchActionBarMenuItemSearchListener);
    }

    @Override
    protected ActionBarMenuItem addActionBarSearchItem(ActionBarMenu menu, int id, int type, ActionBarMenuItem.ActionBarMenuItemSearchListener searchActionBarMenuItemSearchListener) {
        // Same chain as the overload above, but it passes the caller's type to addItem in place of
        // the search icon.
        return menu.addItem(id, type).setIsSearchField(true, true).setActionBarMenuItemSearchListener(searchActionBarMenuItemSearchListener);
    }

    @Override
    protected void setActionBarTitle(ActionBar actionBar, CharSequence text) {
        // A null action bar is ignored, as in the subtitle and overlay setters.
        if (actionBar != null) {
            actionBar.setTitle(text);
            actionBar.setTitleColor(0xFF212121);
        }
    }

    @Override
    protected void setActionBarTitleOverlayText(ActionBar actionBar, String text) {
        if (actionBar != null) {
            actionBar.setTitleOverlayText(text);
            actionBar.setTitleColor(0xFF212121);
        }
    }

    @Override
    protected void setActionBarSubTitle(ActionBar actionBar, CharSequence text) {
        if (actionBar != null) {
            actionBar.setSubtitle(text);
            // Alpha 0x8A is 138 of 255, so the subtitle is black at about 54% opacity.
            actionBar.setSubtitleColor(0x8A000000);
        }
    }
}
