// Stand-in for ChipsLayoutManager (com.beloo.widget.chipslayoutmanager, not served): a flow layout
// for RecyclerView that fills rows from the left (or right for Gravity.RIGHT items), starting a new
// row when the next child does not fit or the row holds maxViewsInRow children; rows scroll
// vertically when scrolling is enabled. Children sit at the top of their row (childGravity).
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;

import java.util.ArrayList;
import java.util.List;

public class ChipsLayoutManager extends RecyclerView.LayoutManager {
    private int maxViewsInRow = Integer.MAX_VALUE;
    private boolean scrollingEnabled = true;
    private IChildGravityResolver gravityResolver;
    private int scrollOffset;
    private int contentHeight;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        int rowHeight = 0;
        int first = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            if (!row.isEmpty() && (rowWidth + w > width || row.size() >= maxViewsInRow)) {
                layoutRow(row, first, top, width, rowWidth);
                top += rowHeight;
                first = i;
                row.clear();
                rowWidth = 0;
                rowHeight = 0;
            }
            row.add(child);
            rowWidth += w;
            rowHeight = Math.max(rowHeight, getDecoratedMeasuredHeight(child));
        }
        layoutRow(row, first, top, width, rowWidth);
        contentHeight = top + rowHeight + getPaddingBottom();
        scrollOffset = 0;
    }

    private void layoutRow(List<View> row, int first, int top, int width, int rowWidth) {
        int left = getPaddingLeft();
        for (int i = 0; i < row.size(); i++) {
            View child = row.get(i);
            if (gravityResolver != null && gravityResolver.getItemGravity(first + i) == Gravity.RIGHT) {
                left = Math.max(left, getPaddingLeft() + width - rowWidth);
            }
            int w = getDecoratedMeasuredWidth(child);
            layoutDecoratedWithMargins(child, left, top, left + w, top + getDecoratedMeasuredHeight(child));
            left += w;
            rowWidth -= w;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, contentHeight - getHeight());
        int consumed = Math.max(-scrollOffset, Math.min(dy, max - scrollOffset));
        scrollOffset += consumed;
        offsetChildrenVertical(-consumed);
        return consumed;
    }

    public static class Builder {
        private final ChipsLayoutManager manager = new ChipsLayoutManager();

        /**
         * The gravity argument is ignored, so children always sit at the top of their row; the
         * library's setChildGravity sets how children are aligned vertically within a row.
         */
        public Builder setChildGravity(int gravity) {
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            manager.scrollingEnabled = enabled;
            return this;
        }

        public Builder setMaxViewsInRow(int max) {
            manager.maxViewsInRow = max;
            return this;
        }

        public Builder setGravityResolver(IChildGravityResolver resolver) {
            manager.gravityResolver = resolver;
            return this;
        }

        /**
         * Ignored, so rows always run vertically; the library's setOrientation also offers a
         * horizontal layout.
         */
        public Builder setOrientation(int orientation) {
            return this;
        }

        /**
         * Ignored, so leftover row space is never spread out; the library's row strategies can
         * fill or distribute it.
         */
        public Builder setRowStrategy(int strategy) {
            return this;
        }

        /**
         * Ignored here; in the library it decides whether the row strategy also applies to the
         * last row.
         */
        public Builder withLastRow(boolean withLastRow) {
            return this;
        }

        public ChipsLayoutManager build() {
            return manager;
        }
    }
}
