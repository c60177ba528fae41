/*
 * Shows a shopping-cart icon followed by a red count badge in one horizontal row, sized for an
 * action bar. The badge starts at zero and is shown at once, so later counts only need setValue.
 */
package com.welritor.rhealth.doctor.ui.components;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.badge.BadgeView;
import com.welritor.rhealth.doctor.R;

public class ShoppingCartDot extends LinearLayout {
    private BadgeView badgeView;
    private ImageView iconView;

    public ShoppingCartDot(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // The icon comes first in the row, so the badge always sits to its right.
        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.ic_shopping_cart_white_24dp);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        addView(iconView, LayoutHelper.createLinear(24, 24, 8,0,8,0));

        badgeView = new BadgeView(context);
        badgeView.setValue(0);
        badgeView.setMax(99);
        badgeView.setBadgeBackgroundColor(0xffe84e40);
        addView(badgeView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0,0,8,0));

        badgeView.show();
    }

    /**
     * Passes the count straight to the badge with no clamping here; the badge was given a maximum
     * of 99 in init.
     */
    public void setValue(int value) {
        badgeView.setValue(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces whatever height the parent offers with an exact action-bar height, so the row
        // is always that tall and the vertically centered icon lines up with other toolbar items.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(AndroidUtilities.getCurrentActionBarHeight(),MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
