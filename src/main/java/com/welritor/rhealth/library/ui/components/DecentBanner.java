/*
 * Turns a list of views into ViewFlipper pages, wrapping each page that has a title in a
 * FrameLayout with a translucent caption strip along the bottom. start() replaces any earlier
 * pages and sets the timing and slide animations but does not begin flipping; startAutoPlay must
 * be called after it.
 */
package com.welritor.rhealth.library.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 轮播图:页面依次从右侧滑入,可带标题
 */
public class DecentBanner extends ViewFlipper {

    public DecentBanner(Context context) {
        super(context);
    }

    public DecentBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param interval       每页停留秒数
     * @param scrollDuration 切换动画毫秒数
     */
    public void start(List<View> views, List<String> titles, int interval, int scrollDuration) {
        // Clearing first lets start be called again with a new set of pages.
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            View page = views.get(i);
            // titles may be null or shorter than views; pages past the end of titles are added
            // without a caption.
            if (titles != null && i < titles.size()) {
                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.addView(page);
                TextView titleView = new TextView(getContext());
                titleView.setText(titles.get(i));
                titleView.setTextColor(0xffffffff);
                titleView.setBackgroundColor(0x66000000);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                frameLayout.addView(titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                page = frameLayout;
            }
            addView(page);
        }
        // interval is in seconds and ViewFlipper expects milliseconds, so 3 becomes 3000.
        setFlipInterval(interval * 1000);
        // The incoming page slides in from one parent width to the right while the outgoing page
        // slides one width to the left, both over scrollDuration ms.
        setInAnimation(createAnimation(1, 0, scrollDuration));
        setOutAnimation(createAnimation(0, -1, scrollDuration));
    }

    private static Animation createAnimation(float fromX, float toX, int duration) {
        // The Y values stay at 0, so the pages move only horizontally.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(duration);
        return animation;
    }

    public void startAutoPlay() {
        startFlipping();
    }
}
