/*
 * Lays out a profile-style row: a round avatar inside a 66 framed shape on the left, a large title
 * above a smaller info line to its right, and an optional chevron at the right edge. init builds
 * the children once; setValue and setIcon replace the avatar source and the two texts,
 * setActionViewVisibility toggles the chevron, and needDivider decides whether onDraw paints a
 * one-pixel line along the bottom. The row height comes from the avatar frame: 66 plus 12 top and
 * 12 bottom margins.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.images.ui.CloudImageView;
import com.welritor.rhealth.doctor.R;

public class IconActionCell extends FrameLayout {

    private TextView titleView;
    private TextView infoView;

    private ImageView actionView;

   private CloudImageView iconView;

    private final Paint paint = new Paint();

    private boolean needDivider = false;

    public IconActionCell(Context context) {
        this(context, null);
    }

    public IconActionCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconActionCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Required for onDraw, and so the divider, to run on a FrameLayout.
        setWillNotDraw(false);

        FrameLayout iconFrameLayout=new FrameLayout(context);
        iconView = CloudImageView.create(context, getResources().getDrawable(R.drawable.avatar_default));
        // The 66 frame carries the shape background behind the 64 avatar, leaving a ring of 1 on
        // each side.
        iconFrameLayout.setBackgroundResource(R.drawable.avatar_shape_blue);
        iconView.setRound(AndroidUtilities.dp(64));
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconFrameLayout.addView(iconView, LayoutHelper.createFrame(64, 64, Gravity.CENTER));
        addView(iconFrameLayout, LayoutHelper.createFrame(66, 66, Gravity.START, 16, 12, 16, 12));


        titleView = new TextView(context);
        titleView.setText("张三 主任医师");
        titleView.setTextColor(0xff212121);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // A left margin of 106 clears the avatar block, which ends at 16 + 66 + 16 = 98.
        addView(titleView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP|Gravity.START, 106, 24, 16, 16));

        infoView = new TextView(context);
        infoView.setText("青岛市市立医院 内科");
        infoView.setTextColor(getResources().getColor(R.color.body_text_3));
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        addView(infoView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM|Gravity.START, 106, 16, 16, 24));

        actionView = new ImageView(context);
        // Hidden by default but still reserving space; pass View.VISIBLE to
        // setActionViewVisibility to show it.
        actionView.setVisibility(View.INVISIBLE);
        actionView.setImageResource(R.drawable.ic_chevron_right_grey600_24dp);
        actionView.setColorFilter(0xffd9d9d9);
        addView(actionView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END|Gravity.CENTER_VERTICAL, 0, 16, 8, 16));
    }

    public void setActionViewVisibility(int visibility) {
        actionView.setVisibility(visibility);
    }

    /**
     * Only stores the flag; the line appears or disappears on the next onDraw pass.
     */
    public void needDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }

    /**
     * Loads the avatar from a resource id; the third argument fills the lower info line.
     */
    public void setValue(int iconId, CharSequence title, CharSequence time) {
      iconView.setImagePath(iconId);
        titleView.setText(title);
        infoView.setText(time);
    }

    /**
     * Loads the avatar from a URL string, leaving both texts as they are.
     */
    public void setIcon(String iconURL){
     iconView.setImagePath(iconURL);
    }

    public void setValue(CharSequence title, CharSequence time) {
        titleView.setText(title);
        infoView.setText(time);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needDivider) {
            paint.setStrokeWidth(1);
            paint.setColor(0xffd9d9d9);
            // Drawn at height - 1 with a 1px stroke, so the line lands on the last pixel row
            // inside the view.
            canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth(), canvas.getHeight() - 1, paint);
        }
    }
}
