/*
 * Shows one conversation row: a round avatar on the left, a name at the top and a one-line preview
 * at the bottom to its right, a time at the top right and an unread badge at the bottom right.
 * init lays these out once; the two setValue overloads refresh the texts and the badge, the longer
 * one also choosing the avatar, and onDraw paints a one-pixel gray line along the bottom on each
 * draw. The badge appears only for a positive count.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.badge.BadgeView;
import com.welritor.images.ui.CloudImageView;
import com.welritor.rhealth.doctor.R;

public class IconMessageCell extends FrameLayout {

    private TextView titleView;
    private TextView infoView;
    private TextView timeView;

    private CloudImageView iconView;

    private BadgeView countView;

    private final Paint paint = new Paint();

    public IconMessageCell(Context context,
                           AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public IconMessageCell(Context context) {
        this(context, null);
    }

    public IconMessageCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        FrameLayout iconFrameLayout = new FrameLayout(context);
        iconView = CloudImageView.create(context, getResources().getDrawable(R.drawable.avatar_default));
        iconFrameLayout.setBackgroundResource(R.drawable.avatar_shape_blue);
        // The rounding radius matches the 48 avatar, which sits in a 50 frame whose shape
        // background shows as a ring of 1.
        iconView.setRound(AndroidUtilities.dp(48));
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconFrameLayout.addView(iconView, LayoutHelper.createFrame(48, 48, Gravity.CENTER));
        addView(iconFrameLayout, LayoutHelper.createFrame(50, 50, Gravity.START, 16, 12, 16, 12));

        titleView = new TextView(context);
        titleView.setText("赵六");
        titleView.setTextColor(0xff212121);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        addView(titleView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.START, 80, 16, 16, 16));

        infoView = new TextView(context);
        infoView.setText("你好");
        // Single line with end ellipsis keeps long previews from making the row taller; the 32
        // right margin leaves room for the badge.
        infoView.setSingleLine();
        infoView.setEllipsize(TextUtils.TruncateAt.END);
        infoView.setTextColor(getResources().getColor(R.color.body_text_3));
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        addView(infoView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START, 80, 16, 32, 16));

        timeView = new TextView(context);
        timeView.setText("11/28 12:11");
        timeView.setTextColor(getResources().getColor(R.color.body_text_3));
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        addView(timeView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.END, 0, 16, 16, 0));

        countView = new BadgeView(context);
        // Sets the badge maximum to 99 on the BadgeView.
        countView.setMax(99);
        addView(countView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END, 0, 0, 16, 16));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(1);
        paint.setColor(0xffd9d9d9);
        // No flag guards this divider, so each draw includes it.
        canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth(), canvas.getHeight() - 1, paint);
    }

    /**
     * Leaves the avatar untouched, so a reused cell keeps whatever image it last showed.
     */
    public void setValue(CharSequence title, CharSequence info, CharSequence time, int count) {
        titleView.setText(title);
        infoView.setText(info);
        timeView.setText(time);

        // Example: a count of 3 sets and shows the badge; 0 or any negative value hides it, so a
        // reused row drops an old badge.
        if (count > 0) {
            countView.setValue(count);
            countView.show();
        } else {
            countView.hide();
        }
    }

    public void setValue(String icon, CharSequence title, CharSequence info, CharSequence time, int count) {
        // TextUtils.isEmpty covers both null and empty, so either falls back to the default avatar
        // drawable, replacing any image from an earlier binding.
        if (!TextUtils.isEmpty(icon)) {
            iconView.setImagePath(icon);
        } else {
            iconView.setImagePath(R.drawable.avatar_default);
        }

        titleView.setText(title);
        infoView.setText(info);
        timeView.setText(time);
        if (count > 0) {
            countView.setValue(count);
            countView.show();
        } else {
            countView.hide();
        }
    }


}
