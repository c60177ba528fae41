/*
 * Shows a 96dp-tall white card split into two 48dp tappable rows: a detail-address row on top and
 * a district/street/address row with a pin icon below, separated by a line drawn across the
 * middle. Both rows start as grey placeholder text. setValue switches both rows to the darker text
 * colour and the pin-drop icon, and setHint restores the placeholder state. Row taps go to the
 * Delegate's detailClick and locationClick, and the delegate is read at tap time.
 */
package com.welritor.rhealth.doctor.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.library.config.ResourcesConfig;

public class AddressDetailView extends CardView {
    private TextView detailTextView;
    private TextView locationTextView;
    private Paint mPaint;
    private ImageView locationImageView;
    private Delegate delegate;

    public interface Delegate {
        void detailClick();

        void locationClick();
    }

    public AddressDetailView(Context context) {
        super(context);
        initView(context);
    }


    public AddressDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AddressDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // The stroke width of 1 is in raw pixels rather than dp, so the divider stays one pixel
        // thick at any density.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setColor(0xffd9d9d9);
            mPaint.setStrokeWidth(1);
        }
        setRadius(AndroidUtilities.dp(2));
        setBackgroundColor(Color.WHITE);
        // 查询到的详细地址
        detailTextView = new TextView(context);
        detailTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        detailTextView.setTextColor(getResources().getColor(R.color.body_text_3));
        detailTextView.setText("正在定位...");
        detailTextView.setSingleLine(true);
        detailTextView.setMaxLines(1);
        detailTextView.setEllipsize(TextUtils.TruncateAt.END);
        // 查询到的详细地址容器
        FrameLayout detailView = new FrameLayout(context);
        detailView.setBackgroundResource(R.drawable.list_selector);
        detailView.setClickable(true);
        // -2 is WRAP_CONTENT; the 32dp side margins keep the single-line text away from the card
        // edges before it is ellipsized.
        detailView.addView(detailTextView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER, 32, 0, 32, 0));
        detailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.detailClick();
                }
            }
        });
        // 查询到的地址
        locationTextView = new TextView(context);
        locationTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        locationTextView.setTextColor(getResources().getColor(R.color.body_text_3));
        locationTextView.setText("正在定位...");
        // 查询到的地址图标
        locationImageView = new ImageView(context);
        locationImageView.setImageResource(R.drawable.ic_place_grey600_18dp);
        locationImageView.setScaleType(ImageView.ScaleType.CENTER);
        locationImageView.setColorFilter(ResourcesConfig.primaryColor);
        // 查询到的地址容器
        FrameLayout locationView = new FrameLayout(context);
        locationView.setBackgroundResource(R.drawable.list_selector);
        locationView.setClickable(true);
        locationView.addView(locationTextView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));
        // The text is centred across the whole row, while the icon sits in the same FrameLayout
        // pinned 8dp from the left edge.
        locationView.addView(locationImageView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_VERTICAL | Gravity.LEFT, 8, 0, 0, 0));
        locationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.locationClick();
                }
            }
        });

        // -1 is MATCH_PARENT; the two 48dp rows fill the 96dp height set in onMeasure, one at each
        // edge.
        addView(detailView, LayoutHelper.createFrame(-1, 48, Gravity.TOP));
        addView(locationView, LayoutHelper.createFrame(-1, 48, Gravity.BOTTOM));
        // A ViewGroup skips onDraw while this flag is set, and the divider line is drawn there.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the parent's width but forces exactly 96dp, the sum of the two rows, so the
        // mid-height divider falls on the row boundary.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(96), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getHeight() / 2 is integer division; at 96dp on a 3x screen that is 288 / 2 = 144px, the
        // top of the lower row.
        canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, mPaint);
    }

    public void setValue(String detailAddress, String district, String street, String address) {
        detailTextView.setTextColor(getResources().getColor(R.color.body_text_1));
        detailTextView.setText(detailAddress);
        locationTextView.setTextColor(getResources().getColor(R.color.body_text_1));
        // String.format writes each argument as text, so ("A", "B", "C") shows as "A - B - C", and
        // a null part appears as the word null.
        locationTextView.setText(String.format("%s - %s - %s", district, street, address));
        locationImageView.setImageResource(R.drawable.ic_pin_drop_grey600_18dp);
    }

    public void setHint() {
        detailTextView.setTextColor(getResources().getColor(R.color.body_text_3));
        detailTextView.setText("正在定位...");
        locationTextView.setTextColor(getResources().getColor(R.color.body_text_3));
        locationTextView.setText("正在定位...");
        locationImageView.setImageResource(R.drawable.ic_place_grey600_18dp);
    }

    public void setLocationTextView(String district, String street, String address) {
        // Updates the text only; the colour and icon stay as the last setValue or setHint left
        // them.
        locationTextView.setText(String.format("%s - %s - %s", district, street, address));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setDetailTextView(String detailTextView) {
        // Like setLocationTextView, this leaves the row's colour unchanged.
        this.detailTextView.setText(detailTextView);
    }

    public CharSequence getDetailAddress() {
        // Returns whatever the top row shows, which is the placeholder text until setValue or
        // setDetailTextView replaces it.
        return detailTextView.getText();
    }
}
