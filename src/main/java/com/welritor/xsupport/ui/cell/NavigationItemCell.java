/*
 * A navigation item that shows an icon above a one-line caption, tinted one colour when active and
 * another when not. The base constructor calls init, which builds both views and applies the
 * default tint. The base select then switches between onActive and onDefault, and setColor
 * replaces the two colours and reapplies whichever one matches the current state.
 */
package com.welritor.xsupport.ui.cell;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.R;

/**
 * 图标、文字icon的cell
 */
public class NavigationItemCell extends BaseNavigationItemCell {
    /**
     * Assigned in init, which runs from the base constructor before this class's field
     * initializers. These fields have no initializers, so the values set there survive.
     */
    private ImageView imageView;
    private TextView textView;

    private int primaryColor;
    private int normalColor;

    public NavigationItemCell(@NonNull Context context) {
        super(context);
    }

    public NavigationItemCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationItemCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        primaryColor = getResources().getColor(R.color.theme_primary);
        normalColor = getResources().getColor(R.color.body_text_3);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        // The icon is pinned to the top centre of the frame and the caption, added next, to the
        // bottom centre.
        addView(imageView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 8, 0, 24));


        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        addView(textView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0, 0, 8));
        // Needed because isSelected starts false, and select(false) would never call onDefault.
        onDefault();
    }

    @Override
    protected void onDefault() {
        // The icon is tinted through a colour filter and the caption through its text colour, both
        // with the same value.
        imageView.clearColorFilter();
        imageView.setColorFilter(normalColor);
        textView.setTextColor(normalColor);
    }

    @Override
    protected void onActive() {
        imageView.clearColorFilter();
        imageView.setColorFilter(primaryColor);
        textView.setTextColor(primaryColor);
    }

    public void setColor(int primaryColor, int normalColor) {
        this.primaryColor = primaryColor;
        this.normalColor = normalColor;
        if (isSelected) {
            onActive();
        } else {
            onDefault();
        }
    }

    public void setIconRes(int resourceId, CharSequence hint) {
        imageView.setImageResource(resourceId);
        textView.setText(hint);
    }
}
