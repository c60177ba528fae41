/*
 * Launches the drug-picking activity, idles the main looper so the chip list can lay out, then
 * finds the first shown RecyclerView driven by ChipsLayoutManager and walks its children in order.
 * Each child is compared only with the child before it. An equal top means the child is in the
 * same row. Any other top means a new row, which must start below the previous chip at the list's
 * left padding.
 */
package com.welritor.rhealth.doctor.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.welritor.rhealth.doctor.ui.activity.DrugChooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The drug picker opens on its first page, whose drug chips flow left to right in rows of at most
 * three.
 */
@RunWith(RobolectricTestRunner.class)
public class DrugChooseFragmentTest {

    @Test
    public void chipsFlowInRowsOfThree() {
        DrugChooseActivity activity = Robolectric.buildActivity(DrugChooseActivity.class).setup().get();
        // Layout and adapter work queued on the main looper runs only when it is idled, so without
        // this the list could still have no children.
        ShadowLooper.idleMainLooper();
        RecyclerView list = find(activity.getWindow().getDecorView());
        assertTrue(list.getChildCount() > 3);
        int inRow = 0;
        int widest = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            View previous = i > 0 ? list.getChildAt(i - 1) : null;
            // Rows are found only by comparing each child's top with the child just before it, so
            // the check assumes children are ordered row by row. A chip in the same row must start
            // at or after its neighbour's right edge, which rules out overlap.
            if (previous != null && child.getTop() == previous.getTop()) {
                assertTrue(child.getLeft() >= previous.getRight());
                inRow++;
            } else {
                assertTrue(previous == null || child.getTop() >= previous.getBottom());
                assertEquals(list.getPaddingLeft(), child.getLeft());
                inRow = 1;
            }
            assertTrue(inRow <= 3);
            assertTrue(child.getRight() <= list.getWidth());
            // widest keeps the longest row seen. The final check that it exceeds one rules out a
            // layout with one chip per row, which would pass every other assertion.
            widest = Math.max(widest, inRow);
        }
        assertTrue(widest > 1);
    }

    /**
     * Depth-first search that returns the first match in child order, or null when nothing
     * matches. The isShown check skips chip lists that are inside hidden views.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getLayoutManager() instanceof ChipsLayoutManager
                && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
