/*
 * Builds a top bar in code: a back button on the left, a vertical title and subtitle block, and an
 * ActionBarMenu created on demand on the right. Clicks from the back button and from menu items
 * all arrive at onItemClick and go to a single ActionBarMenuOnItemClick listener, with -1 for
 * back. The menu and its items call back into the bar to hide the title while a search field is
 * open. onMeasure takes the menu's width away from the title on every pass.
 */
package com.welritor.android.ui.ActionBar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * Top bar of a screen: back button (id -1), title with subtitle and a menu on the right.
 */
public class ActionBar extends FrameLayout {

    /**
     * Base listener with an empty default, so a caller overrides only onItemClick.
     */
    public static class ActionBarMenuOnItemClick {
        public void onItemClick(int id) {
        }
    }

    private final ImageView backButtonImageView;
    private final LinearLayout titleContainer;
    private final TextView titleTextView;
    private final TextView subtitleTextView;
    /**
     * Null until createMenu runs; every use here checks for null except
     * onSearchFieldVisibilityChanged, which only the menu calls.
     */
    private ActionBarMenu menu;
    private ActionBarMenuOnItemClick actionBarMenuOnItemClick;
    private boolean allowOverlayTitle;
    /**
     * Keeps the real title while overlay text is shown, so clearing the overlay brings it back.
     */
    private CharSequence lastTitle;
    private String titleOverlayText;
    /**
     * Pressed-state color used by createItemBackground for the back button and for menu items,
     * including items added later.
     */
    private int itemsBackgroundColor;

    public ActionBar(Context context) {
        super(context);
        backButtonImageView = new ImageView(context);
        backButtonImageView.setScaleType(ImageView.ScaleType.CENTER);
        backButtonImageView.setVisibility(GONE);
        backButtonImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first closes an open search field; -1 is reported only when no search is
                // open.
                if (closeSearchField()) {
                    return;
                }
                onItemClick(-1);
            }
        });
        // 54 dp wide, matching the 54 dp margin the menu keeps for it while a search is open.
        addView(backButtonImageView, LayoutHelper.createFrame(54, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.TOP));

        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.VERTICAL);
        titleContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The 16 dp left margin is replaced by updateTitleMargin whenever the back button's
        // drawable changes.
        addView(titleContainer, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.TOP, 16, 0, 0, 0));

        titleTextView = new TextView(context);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleTextView.setTextColor(0xffffffff);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleContainer.addView(titleTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        subtitleTextView = new TextView(context);
        subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        subtitleTextView.setTextColor(0xffd7e8f7);
        subtitleTextView.setSingleLine(true);
        subtitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleTextView.setVisibility(GONE);
        titleContainer.addView(subtitleTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
    }

    public ActionBarMenu createMenu() {
        if (menu == null) {
            // Created once; later calls return the same menu.
            menu = new ActionBarMenu(getContext(), this);
            addView(menu, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.RIGHT | Gravity.TOP));
        }
        return menu;
    }

    public void setActionBarMenuOnItemClick(ActionBarMenuOnItemClick listener) {
        actionBarMenuOnItemClick = listener;
    }

    /**
     * Reached from the back button, menu items and sub item popups; clicks are dropped when no
     * listener is set.
     */
    void onItemClick(int id) {
        if (actionBarMenuOnItemClick != null) {
            actionBarMenuOnItemClick.onItemClick(id);
        }
    }

    public void setBackButtonDrawable(Drawable drawable) {
        backButtonImageView.setImageDrawable(drawable);
        // A null drawable hides the button, and the title margin is updated to match.
        backButtonImageView.setVisibility(drawable == null ? GONE : VISIBLE);
        updateTitleMargin();
    }

    public void setBackButtonImage(int resId) {
        // Resource id 0 means no image and hides the button.
        if (resId == 0) {
            setBackButtonDrawable(null);
        } else {
            setBackButtonDrawable(getResources().getDrawable(resId));
        }
    }

    private void updateTitleMargin() {
        LayoutParams layoutParams = (LayoutParams) titleContainer.getLayoutParams();
        // 72 dp with a back button and 16 dp without; dp is converted to pixels for the screen
        // density.
        layoutParams.leftMargin = AndroidUtilities.dp(backButtonImageView.getVisibility() == VISIBLE ? 72 : 16);
        titleContainer.setLayoutParams(layoutParams);
    }

    public void setItemsBackgroundColor(int color, boolean isActionMode) {
        itemsBackgroundColor = color;
        // Each view gets its own StateListDrawable, because a drawable keeps per-view state and
        // cannot be shared between views.
        backButtonImageView.setBackgroundDrawable(createItemBackground());
        if (menu != null) {
            for (int i = 0; i < menu.getChildCount(); i++) {
                View child = menu.getChildAt(i);
                // Only ActionBarMenuItem children are recolored.
                if (child instanceof ActionBarMenuItem) {
                    child.setBackgroundDrawable(createItemBackground());
                }
            }
        }
    }

    Drawable createItemBackground() {
        StateListDrawable drawable = new StateListDrawable();
        // Only the pressed state has a drawable, so nothing is drawn in other states.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(itemsBackgroundColor));
        return drawable;
    }

    public void setAllowOverlayTitle(boolean value) {
        allowOverlayTitle = value;
        updateTitle();
    }

    /**
     * Shown in place of the title while the overlay is allowed; null brings the title back.
     */
    public void setTitleOverlayText(String text) {
        titleOverlayText = text;
        updateTitle();
    }

    public void setTitle(CharSequence value) {
        lastTitle = value;
        updateTitle();
    }

    private void updateTitle() {
        // Overlay text wins only when allowed and non-null; for example, allowed with overlay
        // "Typing" shows "Typing", and setting the overlay back to null shows lastTitle again.
        titleTextView.setText(allowOverlayTitle && titleOverlayText != null ? titleOverlayText : lastTitle);
    }

    public void setTitleColor(int color) {
        titleTextView.setTextColor(color);
    }

    public void setSubtitle(CharSequence value) {
        subtitleTextView.setText(value);
        // A null or empty subtitle hides the view, so the title is centered alone.
        subtitleTextView.setVisibility(TextUtils.isEmpty(value) ? GONE : VISIBLE);
    }

    public void setSubtitleColor(int color) {
        subtitleTextView.setTextColor(color);
    }

    /**
     * The title makes room for the search field while it is open.
     */
    void onSearchFieldVisibilityChanged(boolean visible) {
        // Hiding the title also stops onMeasure from reserving the menu width.
        titleContainer.setVisibility(visible ? GONE : VISIBLE);
        LayoutParams layoutParams = (LayoutParams) menu.getLayoutParams();
        // An open search widens the menu over the whole bar, leaving a left margin of 54 dp beside
        // a visible back button or 16 dp without one; closed, it shrinks back to its content with
        // no margin.
        layoutParams.width = visible ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        layoutParams.leftMargin = visible ? AndroidUtilities.dp(backButtonImageView.getVisibility() == VISIBLE ? 54 : 16) : 0;
        menu.setLayoutParams(layoutParams);
    }

    /**
     * Closes an open search field; returns false when none is open.
     */
    public boolean closeSearchField() {
        return menu != null && menu.closeSearchField();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the current action bar height, unless a larger minimum height was set.
        int height = Math.max(AndroidUtilities.getCurrentActionBarHeight(), getMinimumHeight());
        if (menu != null && titleContainer.getVisibility() == VISIBLE) {
            // AT_MOST lets the menu take only the width it needs, capped at the bar width; that
            // measured width becomes the title's right margin, so a long title is cut with an
            // ellipsis before the icons.
            menu.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            ((LayoutParams) titleContainer.getLayoutParams()).rightMargin = menu.getMeasuredWidth();
        }
        // The height is passed as EXACTLY, so children that match the parent all get the same
        // height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
