/*
 * A search-result row for a drug, with a thumbnail, name, description, price and a shopping-cart
 * button. It is fixed at AndroidUtilities.dp(88) tall, with a divider always drawn along its
 * bottom. initView builds every child and wires two click paths, and both forward to the
 * ImageDelegate set through setImageDelegate: tapping the thumbnail calls onIconClick and tapping
 * the cart calls onShopCartClick. Until setValue is called the row shows built-in sample text,
 * price and image path, and setValue replaces all four.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.images.ui.CloudImageView;
import com.welritor.rhealth.doctor.R;

import rx.functions.Action1;

public class DrugSearchInfoCell extends FrameLayout {

    private CloudImageView cloudImageView;
    private ImageView shopCart;

    private TextView priceTextView;
    private TextView nameTextView;
    private TextView infoTextView;
    /**
     * Created in initView and reused by every onDraw call for the bottom line.
     */
    private Paint mPaint;

    /**
     * Read at click time, so a delegate set after construction still receives later clicks. While
     * it is null, clicks are ignored.
     */
    private ImageDelegate delegate;

    public DrugSearchInfoCell(Context context) {
        super(context);
        initView(context);
    }

    public DrugSearchInfoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrugSearchInfoCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // The paint is created only if absent, and its colour and 1-pixel width are never changed
        // afterwards.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setColor(0xffd9d9d9);
            mPaint.setStrokeWidth(1);
        }

        cloudImageView = CloudImageView.create(context);
        cloudImageView.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        // A fixed starting image path, so the thumbnail has a source to load before setValue
        // supplies the real one.
        cloudImageView.setImagePath("http://images.example/placeholder.jpg");
        // A plain OnClickListener forwards thumbnail taps to the delegate, unlike the cart below,
        // which goes through RxViewAction.clickNoDouble.
        cloudImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onIconClick();
                }
            }
        });
        // The thumbnail is 60 square at the left and vertically centred. The text views below
        // start at 84 to clear it: 8 margin + 60 width + 16 gap.
        addView(cloudImageView, LayoutHelper.createFrame(60, 60, Gravity.LEFT | Gravity.CENTER_VERTICAL, 8, 0, 0, 0));

        nameTextView = new TextView(context);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        nameTextView.setTextColor(getResources().getColor(R.color.body_text_2));
        nameTextView.setText("念慈安川贝枇杷膏");
        nameTextView.setMaxLines(1);
        nameTextView.setSingleLine(true);
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(nameTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 84, 12, 8, 0));

        infoTextView = new TextView(context);
        infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        infoTextView.setTextColor(getResources().getColor(R.color.body_text_3));
        infoTextView.setMaxLines(1);
        infoTextView.setSingleLine(true);
        infoTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Info sits in the vertical middle, with 56 reserved at the end so it stays clear of the
        // 24-wide cart button, which itself keeps 16 from the edge.
        addView(infoTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL, 84, 0, 56, 0));

        priceTextView = new TextView(context);
        priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        priceTextView.setTextColor(getResources().getColor(R.color.md_red_500));
        priceTextView.setText("￥39.80");
        // Price sits at the bottom start, and its 104 end margin keeps it well away from the cart
        // area.
        addView(priceTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM, 84, 0, 104, 12));


        shopCart = new ImageView(context);
        shopCart.setImageResource(R.drawable.ic_shopping_cart_white_24dp);
        shopCart.setScaleType(ImageView.ScaleType.FIT_CENTER);
        shopCart.setBackgroundResource(R.drawable.shop_cart_shape);
        addView(shopCart, LayoutHelper.createFrame(24, 24, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));

        // Cart clicks arrive through RxViewAction.clickNoDouble and reach the delegate only if one
        // is set at that moment.
        RxViewAction.clickNoDouble(shopCart)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (delegate != null) {
                            delegate.onShopCartClick();
                        }
                    }
                });

        // Needed so onDraw runs and the bottom divider appears.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // There is no flag here: the line is drawn on every pass, one pixel above the bottom so it
        // stays inside the view.
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly dp(88), while the width follows the parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(88), MeasureSpec.EXACTLY));
    }

    public void setValue(CharSequence name, CharSequence price, CharSequence info, String imagePath) {
        nameTextView.setText(name);
        // The %s format renders price through its string form, so 39.80 becomes ￥39.80 and a null
        // becomes ￥null.
        priceTextView.setText(String.format("￥%s", price));
        cloudImageView.setImagePath(imagePath);
        infoTextView.setText(info);
    }

    public void setImageDelegate(ImageDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Callback pair for the two tappable areas. Neither method receives an argument, so the host
     * must itself track which item this cell is showing.
     */
    public interface ImageDelegate {
        void onIconClick();

        void onShopCartClick();
    }
}
