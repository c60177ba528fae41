/*
 * Holds LinearLayoutContainer, a vertical LinearLayout whose children stack from top to bottom in
 * the order they are added.
 */
package com.welritor.android.ui.ActionBar;

import android.content.Context;
import android.widget.LinearLayout;

public class ActionBarLayout {

    /**
     * Root of a screen: the action bar on top and the content below it.
     */
    public static class LinearLayoutContainer extends LinearLayout {

        public LinearLayoutContainer(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }
    }
}
