// Stand-in for SwipeMenuListView's menu (com.baoyz.swipemenulistview, not served): the items a
// row reveals when swiped to the left.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
