/*
 * Shows a number on a round coloured pill, with the background held in a GradientDrawable.
 * setValue caps the shown number at max. show and hide toggle between VISIBLE and GONE, so a
 * hidden badge takes no space.
 */
package com.welritor.android.ui.Components.badge;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;

/**
 * A round counter badge; a value over max shows as "max+".
 */
public class BadgeView extends TextView {

    private final GradientDrawable background = new GradientDrawable();
    /**
     * With the default of Integer.MAX_VALUE, no int is ever greater than max, so the "+" form
     * never appears.
     */
    private int max = Integer.MAX_VALUE;

    public BadgeView(Context context) {
        super(context);
        background.setCornerRadius(AndroidUtilities.dp(10));
        background.setColor(0xffe84e40);
        setBackgroundDrawable(background);
        setTextColor(0xffffffff);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        setGravity(Gravity.CENTER);
        // The 18dp minimum width keeps a single digit round against the 10dp corner radius.
        setMinWidth(AndroidUtilities.dp(18));
        setPadding(AndroidUtilities.dp(5), 0, AndroidUtilities.dp(5), 0);
    }

    public void setBadgeBackgroundColor(int color) {
        // Changes the colour of the same drawable in place, with no new background set.
        background.setColor(color);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setValue(int value) {
        // With max 99, a value of 120 shows "99+" and a value of 99 shows "99".
        setText(value > max ? max + "+" : String.valueOf(value));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
