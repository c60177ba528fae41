/*
 * Shows one text tab per page of a ViewPager, with a thin underline under all tabs and an
 * indicator bar under the current one. setViewPager builds the tabs from the adapter and registers
 * a page listener. While the pager scrolls, that listener stores the position and fraction, and
 * onDraw slides the indicator between neighbouring tabs from them. When a page is selected, tab
 * text colours are updated. Settings read while building the tabs, such as shouldExpand, must be
 * set before setViewPager.
 */
package com.welritor.android.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;

/**
 * Text tabs over a ViewPager, titled by its adapter's page titles; the selected tab is underlined
 * with the indicator and drawn in the indicator colour.
 */
public class PagerTextSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private boolean shouldExpand;
    private int indicatorHeight;
    private int underlineHeight;
    private int indicatorColor = 0xff666666;
    private int underlineColor = 0x1a000000;
    private int tabTextColor = 0xff757575;
    /**
     * Stores the page index and scroll fraction from the last onPageScrolled, which onDraw uses to
     * place the indicator.
     */
    private int currentPosition;
    private float currentPositionOffset;

    public PagerTextSlidingTabStrip(Context context) {
        super(context);
        // Makes the tab row fill the strip's width when the tabs are narrower than the strip.
        setFillViewport(true);
        // A HorizontalScrollView is a ViewGroup, and without this call its onDraw, which draws the
        // underline and indicator, would not run.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors();
            }
        });
        tabsContainer.removeAllViews();
        // The pager must already have an adapter; its count and page titles fix the tabs.
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerTextSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // With shouldExpand, every tab gets weight 1 and equal width; otherwise each tab is as
            // wide as its text plus 12dp padding on each side.
            tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1) : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Places the indicator under the current page before any scroll event arrives.
        currentPosition = pager.getCurrentItem();
        updateTabColors();
    }

    private void updateTabColors() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == pager.getCurrentItem() ? indicatorColor : tabTextColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both heights start at 0, so neither bar appears until setIndicatorHeight or
        // setUnderlineHeight is called.
        int height = getHeight();
        paint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        View tab = tabsContainer.getChildAt(currentPosition);
        // Covers a position with no tab, such as before tabs exist.
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Blends toward the next tab by the scroll fraction. With tab 0 at 0 to 100, tab 1 at 100
        // to 180 and an offset of 0.25, the indicator spans 25 to 120.
        if (next != null && currentPositionOffset > 0) {
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    /**
     * Text tabs carry no icon to tint.
     */
    public void setShouldColorFilterIcon(boolean value) {
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    public void setUnderlineHeight(int height) {
        underlineHeight = height;
        invalidate();
    }

    /**
     * Redraws the indicator only; tab text takes the new colour at the next updateTabColors.
     */
    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    /**
     * Does not recolour existing tabs; it applies at the next updateTabColors.
     */
    public void initTabTextColor(int color) {
        tabTextColor = color;
    }
}
