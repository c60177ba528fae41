/*
 * Lays out one cart row from left to right: name, spec, price and a quantity stepper. Its height
 * is pinned to dp(48) whatever the parent asks. All three constructors run initView, so the four
 * child views exist before setValue or setDelegate is called. setValue fills every child on each
 * bind, and setDelegate routes stepper events to the caller through AddSubView.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.components.AddSubView;

/**
 * One horizontal row in a cart list: a name that takes the leftover width, a fixed-width spec
 * column, a price, then a quantity stepper.
 */
public class ShopCarDrugCell extends LinearLayout {

    private TextView specTextView;
    private TextView nameTextView;
    private TextView priceTextView;
    private AddSubView addSubView;

    public ShopCarDrugCell(Context context) {
        super(context);
        initView(context);
    }

    public ShopCarDrugCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShopCarDrugCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Children are added in display order; the order of the addView calls is the left-to-right
     * order in the row.
     */
    public void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        nameTextView = new TextView(context);
        nameTextView.setTextColor(getResources().getColor(R.color.body_text_2));
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        nameTextView.setGravity(Gravity.LEFT);
        nameTextView.setSingleLine(true);
        nameTextView.setMaxLines(1);
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 makes the name take whatever width the spec, price and stepper
        // leave. Single-line END ellipsizing cuts a long name instead of wrapping it.
        addView(nameTextView, LayoutHelper.createLinear(0, LayoutParams.WRAP_CONTENT, 1f, Gravity.CENTER_VERTICAL, 0, 0, 0));

        specTextView = new TextView(context);
        specTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        specTextView.setTextColor(getResources().getColor(R.color.body_text_2));
        specTextView.setMinLines(1);
        specTextView.setEllipsize(TextUtils.TruncateAt.END);
        // The spec column gets a fixed width so it lines up from row to row in a list; longer
        // specs are ellipsized at the end.
        addView(specTextView, LayoutHelper.createLinear(120, LayoutParams.WRAP_CONTENT, 8, 0, 8, 0));

        priceTextView = new TextView(context);
        priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        priceTextView.setTextColor(getResources().getColor(R.color.md_red_400));
        addView(priceTextView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));

        addSubView = new AddSubView(context);
        addView(addSubView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 16, 0));

        setWillNotDraw(false);
    }

    /**
     * Width follows the parent's spec, but height is always exactly dp(48), so the children's
     * wrap-content heights never change the row height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48), MeasureSpec.EXACTLY));
    }

    /**
     * Every field is rewritten on each call, so a reused cell keeps nothing from the previous
     * item. The price gets a ￥ prefix: "12.50" shows as ￥12.50, and a null price shows as ￥null
     * because String.format prints null that way.
     */
    public void setValue(CharSequence name, CharSequence price, CharSequence spec, int count) {
        nameTextView.setText(name);
        priceTextView.setText(String.format("￥%s", price));
        specTextView.setText(spec);
        addSubView.setValue(count);
    }

    public void setDelegate(AddSubView.AddSubDelegate delegate) {
        addSubView.setAddSubDelegate(delegate);
    }
}
