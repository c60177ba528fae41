/*
 * Reuses the cart sheet, but hides the header's clear button and adds a 48dp row of two
 * equal-width buttons under the list. Button text and listeners are supplied later through
 * setLeftButton and setRightButton; until then the buttons are blank and do nothing.
 */
package com.welritor.rhealth.doctor.ui.components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;

/**
 * The cart sheet of the order screen: the rows plus a left and a right button along the bottom.
 * The right button runs its listener, then clears the cart through the delegate.
 */
public class ShopListAlert extends ShopCarDrugAlert {
    private TextView leftButton;
    private TextView rightButton;

    public ShopListAlert(Context context, String title, SelectAdapter adapter) {
        super(context, title, adapter);
        clearTextView.setVisibility(View.GONE);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Grey on light grey for rightButton, white on blue for leftButton.
        rightButton = createButton(context, 0xff757575, 0xffeeeeee);
        leftButton = createButton(context, 0xffffffff, 0xff2196f3);
        // rightButton is added first, so it fills the left half of the row and leftButton fills
        // the right half.
        buttons.addView(rightButton, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1f));
        buttons.addView(leftButton, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1f));
        container.addView(buttons, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48));
    }

    private static TextView createButton(Context context, int textColor, int background) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        button.setTextColor(textColor);
        button.setBackgroundColor(background);
        return button;
    }

    public void setLeftButton(String text, final View.OnClickListener listener) {
        leftButton.setText(text);
        leftButton.setOnClickListener(listener);
    }

    public void setRightButton(String text, final View.OnClickListener listener) {
        rightButton.setText(text);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, then the delegate is asked to clear the cart;
                // listener must be non-null, or the click throws.
                listener.onClick(v);
                clearShopCar();
            }
        });
    }
}
