/*
 * Fixed 88dp row for one drug: a clickable image on the left, name and info lines beside it, an
 * AddSubView quantity control at the bottom right and a divider along the bottom. setValue binds
 * the row's data. The two setters wire callbacks: image taps go to an ImageDelegate, and quantity
 * changes go straight to the AddSubView's own delegate. The name and image path set in initView
 * are shown until setValue replaces them.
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
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.images.ui.CloudImageView;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.components.AddSubView;

public class DrugInfoCell extends FrameLayout {
    private CloudImageView cloudImageView;
    private TextView nameTextView;
    private TextView priceTextView;
    private Paint mPaint;
    private AddSubView addSubView;
    private TextView infoTextView;
    /**
     * Optional; while it is null, image taps do nothing.
     */
    private ImageDelegate delegate;

    public DrugInfoCell(Context context) {
        super(context);
        initView(context);
    }

    public DrugInfoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrugInfoCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public void initView(Context context) {
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setColor(0xffd9d9d9);
            mPaint.setStrokeWidth(1);
        }
        cloudImageView = CloudImageView.create(context, getResources().getDrawable(R.drawable.picture_fail));
        cloudImageView.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        cloudImageView.setImagePath("http://images.example/WS-1478775728190208.jpg");
        cloudImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so setImageDelegate can be called at any point after
                // construction.
                if (delegate != null) {
                    delegate.cloudImageViewClick();
                }
            }
        });
        addView(cloudImageView, LayoutHelper.createFrame(60, 60, Gravity.CENTER_VERTICAL | Gravity.LEFT, 8, 0, 0, 0));

        nameTextView = new TextView(context);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        nameTextView.setTextColor(getResources().getColor(R.color.body_text_2));
        nameTextView.setText("念慈安川贝枇杷膏");
        nameTextView.setMaxLines(1);
        nameTextView.setSingleLine(true);
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        // The 84dp left margin clears the 60dp image and its 8dp offset; infoTextView uses the
        // same margin.
        addView(nameTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, 84, 12, 8, 0));

        infoTextView = new TextView(context);
        infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        infoTextView.setTextColor(getResources().getColor(R.color.body_text_3));
        infoTextView.setMaxLines(1);
        infoTextView.setSingleLine(true);
        infoTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(infoTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT, 84, 0, 8, 0));

        priceTextView = new TextView(context);
        priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        priceTextView.setTextColor(getResources().getColor(R.color.md_red_500));
        priceTextView.setText("￥39.80");

        addSubView = new AddSubView(context);

        // Bottom-end gravity with 8dp end and bottom margins keeps the control in the lower-right
        // corner.
        addView(addSubView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END, 84, 0, 8, 8));

        // This ViewGroup would otherwise skip its own onDraw, and the divider would not appear.
        setWillNotDraw(false);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 88dp regardless of the parent's height spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(88), MeasureSpec.EXACTLY));
    }

    public void setValue(CharSequence name, CharSequence price, CharSequence info, String imagePath,int count) {
        nameTextView.setText(name);
        // The price gets the currency sign prepended, so price "39.80" becomes "￥39.80"; callers
        // pass it without the sign.
        priceTextView.setText(String.format("￥%s", price));
        // A null or empty path falls back to the launcher icon resource instead of a URL.
        if (TextUtils.isEmpty(imagePath)) {
            cloudImageView.setImagePath(R.mipmap.ic_launcher);
        } else {
            cloudImageView.setImagePath(imagePath);
        }
        // count goes to the AddSubView unchanged; any range checking is left to that view.
        addSubView.setValue(count);
        infoTextView.setText(info);
    }

    /**
     * The delegate is attached to the AddSubView rather than stored here, and setValue does not
     * touch it, so it stays in place across rebinds.
     */
    public void setAddSubViewDelegate(AddSubView.AddSubDelegate addSubViewDelegate) {
        addSubView.setAddSubDelegate(addSubViewDelegate);
    }

    public void setImageDelegate(final ImageDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Callback for taps on the drug image.
     */
    public interface ImageDelegate {
        void cloudImageViewClick();
    }
}
