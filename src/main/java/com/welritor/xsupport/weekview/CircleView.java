/*
 * Subclasses the swipeable week view's CircleView, passing only the context to its constructor.
 */
package com.welritor.xsupport.weekview;

import android.content.Context;

/**
 * 周视图中的日期圆圈
 */
public class CircleView extends com.yuncun.swipeableweekview.CircleView {

    public CircleView(Context context) {
        super(context);
    }
}
