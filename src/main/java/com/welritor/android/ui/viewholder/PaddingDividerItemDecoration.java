/*
 * Adds fixed spacing around RecyclerView items. The constructor's padding goes below each item in
 * vertical mode, to the right in horizontal mode, or on all four sides in grid mode. Vertical mode
 * is used until setOrientation changes it.
 */
package com.welritor.android.ui.viewholder;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PaddingDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A mode value of its own, accepted by setOrientation next to the HORIZONTAL and VERTICAL
     * values it is checked against.
     */
    public static final int GRID = 3;
    private int orientation;
    private int padding;

    public PaddingDividerItemDecoration(int pad) {
        padding = pad;
        setOrientation(GridLayoutManager.VERTICAL);
    }

    public PaddingDividerItemDecoration setOrientation(int orientation) {
        if (orientation != GridLayoutManager.HORIZONTAL && orientation != GridLayoutManager.VERTICAL && orientation != GRID) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets are added with +=, so they stack on whatever outRect already holds. In GRID mode
        // with padding 8, two neighbouring items end up 16 apart, because each one adds 8 on its
        // facing side.
        if (orientation == GridLayoutManager.VERTICAL) {
            outRect.bottom += padding;
        } else if (orientation == GridLayoutManager.HORIZONTAL) {
            outRect.right += padding;
        } else if (orientation == GRID) {
            outRect.top += padding;
            outRect.bottom += padding;
            outRect.left += padding;
            outRect.right += padding;
        }
    }
}
