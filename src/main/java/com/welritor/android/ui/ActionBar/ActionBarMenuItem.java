/*
 * A menu icon that acts in one of three ways when clicked. As a search item it opens an EditText
 * beside the icon; with sub items it shows them in a PopupMenu; otherwise it reports its own id
 * through the menu. Opening and closing a search goes through toggleSearch, which has the menu
 * resize the row and the bar hide the title, and also drives the keyboard and the search listener.
 * Text changes in the search field go to the same listener.
 */
package com.welritor.android.ui.ActionBar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * An icon of the action bar menu. Clicking it reports its id, opens its sub items as a popup, or,
 * as a search item, opens a search field in the bar.
 */
public class ActionBarMenuItem extends FrameLayout {

    /**
     * Base class with empty callbacks, so a caller overrides only what it needs.
     */
    public static class ActionBarMenuItemSearchListener {
        public void onSearchExpand() {
        }

        public void onSearchCollapse() {
        }

        public void onTextChanged(EditText editText) {
        }
    }

    private final ActionBarMenu parentMenu;
    private final ImageView iconView;
    /**
     * Each entry is {id, text, icon} as Integer, String, Integer; showSubItems casts them back in
     * that order.
     */
    private final List<Object[]> subItems = new ArrayList<>();
    /**
     * Built on the first setIsSearchField(true) and kept afterwards, even if the flag is later
     * turned off.
     */
    private EditText searchField;
    private boolean isSearchField;
    private boolean clearSearchOnClose;
    private ActionBarMenuItemSearchListener listener;

    public ActionBarMenuItem(Context context, ActionBarMenu menu, int icon) {
        super(context);
        parentMenu = menu;
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        // 0 means no icon, which leaves the image view empty.
        if (icon != 0) {
            iconView.setImageResource(icon);
        }
        // The icon sits in the right 48 dp, the space the search field's 48 dp right margin leaves
        // free.
        addView(iconView, LayoutHelper.createFrame(48, LayoutHelper.MATCH_PARENT, Gravity.RIGHT | Gravity.TOP));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on an already open search item does nothing; it closes through the back
                // button or closeSearchField.
                if (isSearchField) {
                    if (!isSearchFieldVisible()) {
                        toggleSearch();
                    }
                } else if (!subItems.isEmpty()) {
                    // Sub items take priority, so an item with sub items never reports its own id.
                    showSubItems();
                } else {
                    parentMenu.onItemClick(ActionBarMenuItem.this);
                }
            }
        });
    }

    public void addSubItem(int id, String text) {
        addSubItem(id, text, 0);
    }

    public void addSubItem(int id, String text, int icon) {
        // Duplicate ids are kept; the popup shows entries in the order they were added.
        subItems.add(new Object[]{id, text, icon});
    }

    public void clearSubItems() {
        subItems.clear();
    }

    private void showSubItems() {
        PopupMenu popupMenu = new PopupMenu(getContext(), this);
        for (int i = 0; i < subItems.size(); i++) {
            Object[] item = subItems.get(i);
            // The list index is used as the popup order, so items appear as they were added.
            MenuItem menuItem = popupMenu.getMenu().add(0, (Integer) item[0], i, (String) item[1]);
            // Icon 0 means the entry has no icon.
            if ((Integer) item[2] != 0) {
                menuItem.setIcon((Integer) item[2]);
            }
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Sub item clicks skip the menu's tag lookup and report the sub item's own id
                // straight to the bar.
                parentMenu.parentActionBar.onItemClick(item.getItemId());
                // Returning true marks the click as handled.
                return true;
            }
        });
        popupMenu.show();
    }

    public ActionBarMenuItem setIsSearchField(boolean value) {
        return setIsSearchField(value, true);
    }

    /**
     * clearOnClose empties the field each time the search closes.
     */
    public ActionBarMenuItem setIsSearchField(boolean value, boolean clearOnClose) {
        isSearchField = value;
        clearSearchOnClose = clearOnClose;
        // The field is built only once; later calls change only the two flags.
        if (value && searchField == null) {
            searchField = new EditText(getContext());
            searchField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            searchField.setSingleLine(true);
            // No background and no padding, so only the text shows inside the bar.
            searchField.setBackgroundDrawable(null);
            searchField.setPadding(0, 0, 0, 0);
            // Hidden until toggleSearch opens it.
            searchField.setVisibility(GONE);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (listener != null) {
                        // Fires on every edit, including the clearing done when the search closes.
                        listener.onTextChanged(searchField);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // 36 dp high and vertically centered, ending 48 dp from the right so the icon stays
            // visible.
            addView(searchField, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 36, Gravity.CENTER_VERTICAL | Gravity.LEFT, 0, 0, 48, 0));
        }
        return this;
    }

    public ActionBarMenuItem setActionBarMenuItemSearchListener(ActionBarMenuItemSearchListener listener) {
        this.listener = listener;
        return this;
    }

    public EditText getSearchField() {
        return searchField;
    }

    boolean isSearchFieldVisible() {
        // Also false for an item that was never made a search field.
        return searchField != null && searchField.getVisibility() == VISIBLE;
    }

    void toggleSearch() {
        // The field's visibility is the only open or closed state, so each call flips it.
        boolean open = !isSearchFieldVisible();
        // Precondition: searchField exists; the callers reach this only for an open field or a
        // search item, whose field has already been built.
        searchField.setVisibility(open ? VISIBLE : GONE);
        // The row resize and the hiding of the title happen before focus and keyboard change.
        parentMenu.onSearchToggled(this, open);
        if (open) {
            searchField.requestFocus();
            AndroidUtilities.showKeyboard(searchField);
            if (listener != null) {
                listener.onSearchExpand();
            }
        } else {
            AndroidUtilities.hideKeyboard(searchField);
            if (clearSearchOnClose) {
                // Clearing fires onTextChanged on the listener before onSearchCollapse is called.
                searchField.setText("");
            }
            if (listener != null) {
                listener.onSearchCollapse();
            }
        }
    }
}
