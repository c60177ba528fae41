/*
 * Builds a fixed-height bar holding the cart icon, a count badge overlaid on it, the formatted
 * total and a pay button. Taps on the icon and the pay button go to the optional Delegate; with
 * none set they do nothing. The owner pushes cart state in through setTotalPrice or setClear, and
 * getBadgeView exposes the badge view to callers.
 */
package com.welritor.rhealth.doctor.ui.components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.badge.BadgeView;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.helper.ShoppingHelper;

import java.math.BigDecimal;

/**
 * The cart bar under the drug lists: cart icon with a count badge (tap opens the cart), the total
 * price, and "去结算".
 */
public class ShopCarBottomView extends FrameLayout {

    /**
     * Callbacks for the two tappable areas, called from their click listeners.
     */
    public interface Delegate {
        void showShopCar();

        void goToPay();
    }

    private BadgeView badgeView;
    private TextView priceTextView;
    private Delegate delegate;

    public ShopCarBottomView(Context context) {
        super(context);
        setBackgroundColor(0xff424242);
        // Clickable, so taps on the bar background are consumed instead of reaching views behind
        // it.
        setClickable(true);

        ImageView iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.ic_shopping_cart_white_24dp);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.showShopCar();
                }
            }
        });
        addView(iconView, LayoutHelper.createFrame(56, 56, Gravity.LEFT | Gravity.CENTER_VERTICAL, 8, 0, 0, 0));

        badgeView = new BadgeView(context);
        badgeView.setMax(99);
        badgeView.setBadgeBackgroundColor(0xffe84e40);
        // Placed 44dp from the left and 4dp from the top, so it overlaps the upper-right part of
        // the 56dp icon that starts at 8dp.
        addView(badgeView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 44, 4, 0, 0));

        priceTextView = new TextView(context);
        priceTextView.setTextColor(0xffffffff);
        priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The price starts at 76dp, just right of the icon; the pay button takes the rightmost
        // 112dp.
        addView(priceTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL, 76, 0, 0, 0));

        TextView payTextView = new TextView(context);
        payTextView.setText("去结算");
        payTextView.setTextColor(0xffffffff);
        payTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        payTextView.setGravity(Gravity.CENTER);
        payTextView.setBackgroundColor(0xffe84e40);
        payTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.goToPay();
                }
            }
        });
        addView(payTextView, LayoutHelper.createFrame(112, 56, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        // Starts empty: the badge is hidden and the price is formatted from zero.
        setClear();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public View getBadgeView() {
        return badgeView;
    }

    /**
     * Any positive count shows the badge; zero or a negative count hides it. The price is
     * formatted by ShoppingHelper with the ￥ symbol.
     */
    public void setTotalPrice(int count, BigDecimal price) {
        badgeView.setValue(count);
        if (count > 0) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
        priceTextView.setText(ShoppingHelper.formatPrice(price, "￥", true));
    }

    public void setClear() {
        setTotalPrice(0, BigDecimal.ZERO);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always exactly 56dp, whatever the parent's spec, matching the icon and the
        // pay button.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(com.welritor.android.AndroidUtilities.dp(56), MeasureSpec.EXACTLY));
    }
}
