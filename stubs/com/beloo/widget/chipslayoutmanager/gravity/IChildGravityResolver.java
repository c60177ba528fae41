// Stand-in for ChipsLayoutManager's gravity resolver (com.beloo.widget.chipslayoutmanager, not
// served): the horizontal gravity of the item at a position within its row.
package com.beloo.widget.chipslayoutmanager.gravity;

public interface IChildGravityResolver {
    int getItemGravity(int position);
}
