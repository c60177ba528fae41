/*
 * Builds an ActionBar inside an ActionBarLayout container in a real activity and checks that the
 * back button, menu items and popup sub-items report their ids through one click listener. A
 * second test opens a search field from a menu item and checks the expand, text-change and
 * collapse callbacks. Events from every source go to one list, so assertions compare the whole
 * sequence in order.
 */
package com.welritor.android.ui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.welritor.android.R;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {

    private final List<Object> events = new ArrayList<>();
    private ActionBar actionBar;
    private ActionBarMenu menu;

    /**
     * The ActionBar is placed in a LinearLayoutContainer set as content, so views are attached
     * before clicks.
     */
    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(activity);
        actionBar = new ActionBar(activity);
        container.addView(actionBar);
        activity.setContentView(container);
        // Every click, back button included, reports through this listener into the events list.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                events.add(id);
            }
        });
        menu = actionBar.createMenu();
    }

    @Test
    public void backButtonMenuItemsAndSubItemsReportTheirIds() {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        // The back button is the ActionBar's first child.
        View backButton = actionBar.getChildAt(0);
        assertEquals(View.VISIBLE, backButton.getVisibility());
        // The back button reports id -1, the first entry in the expected sequence.
        backButton.performClick();
        menu.addItem(5, R.drawable.ic_check_white_24dp).performClick();
        // No item was added with id 6, so the lookup returns null.
        assertNull(menu.getItem(6));

        ActionBarMenuItem more = menu.addItem(7, R.drawable.ic_more_vert_white_24dp);
        more.addSubItem(71, "first");
        more.addSubItem(72, "second", 0);
        // Clicking an item with sub-items opens a PopupMenu rather than reporting its own id.
        more.performClick();
        PopupMenu popupMenu = ShadowPopupMenu.getLatestPopupMenu();
        // Choosing sub-item 72 in the popup reports 72, not the parent id 7.
        shadowOf(popupMenu).getOnMenuItemClickListener().onMenuItemClick(popupMenu.getMenu().findItem(72));
        assertEquals(Arrays.<Object>asList(-1, 5, 72), events);

        // An image resource of 0 hides the back button.
        actionBar.setBackButtonImage(0);
        assertEquals(View.GONE, backButton.getVisibility());
        // An exact width with an unspecified height must still give a positive measured height.
        actionBar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(actionBar.getMeasuredHeight() > 0);
    }

    @Test
    public void searchItemOpensAFieldThatBackCloses() {
        ActionBarMenuItem other = menu.addItem(2, R.drawable.ic_check_white_24dp);
        // setIsSearchField turns a menu item into one that opens an inline text field when
        // clicked.
        ActionBarMenuItem search = menu.addItem(1, R.drawable.ic_more_vert_white_24dp).setIsSearchField(true)
                .setActionBarMenuItemSearchListener(new ActionBarMenuItem.ActionBarMenuItemSearchListener() {
                    @Override
                    public void onSearchExpand() {
                        events.add("expand");
                    }

                    @Override
                    public void onSearchCollapse() {
                        events.add("collapse");
                    }

                    @Override
                    public void onTextChanged(EditText editText) {
                        events.add(editText.getText().toString());
                    }
                });
        // Opening the search field hides the other menu items and fires onSearchExpand.
        search.performClick();
        assertEquals(View.VISIBLE, search.getSearchField().getVisibility());
        assertEquals(View.GONE, other.getVisibility());
        search.getSearchField().setText("ab");
        // The back button closes an open search field; the field is cleared first, which fires a
        // change to "" before collapse.
        actionBar.getChildAt(0).performClick();
        assertEquals(View.GONE, search.getSearchField().getVisibility());
        assertEquals(View.VISIBLE, other.getVisibility());
        // Returns false because no search field is open any more.
        assertFalse(actionBar.closeSearchField());
        assertEquals(Arrays.<Object>asList("expand", "ab", "", "collapse"), events);
    }
}
