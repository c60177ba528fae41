/*
 * A horizontal group header row: a name that takes the remaining width, an action label, and a
 * chevron that is hidden until needAction(true). A light bottom divider is drawn only after
 * setNeedDivider(true). Name and label are set independently, but the three-argument setName also
 * resizes the label so both share one text size.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

public class GroupSectionCell extends LinearLayout {
    private TextView nameView;
    private TextView actionText;
    private ImageView actionView;
    private final Paint paint = new Paint();
    private boolean needDivider = false;

    public GroupSectionCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public GroupSectionCell(Context context) {
        this(context, null);
    }

    public GroupSectionCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.list_selector);

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        nameView.setTextColor(0xff212121);
        nameView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        // Weight 1.0 lets the name take all the width the label and chevron leave unused, which
        // pushes them to the end of the row.
        addView(nameView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 1.0f, Gravity.CENTER_VERTICAL, 16, 8, 16, 8));

        actionText = new TextView(context);
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        actionText.setTextColor(getResources().getColor(R.color.text_primary));
        actionText.setGravity(Gravity.CENTER);

        addView(actionText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 8,8,8,8));

        actionView = new ImageView(context);
        actionView.setScaleType(ImageView.ScaleType.CENTER);
        actionView.setImageResource(R.drawable.ic_chevron_right_grey600_24dp);
        // GONE rather than invisible, so the hidden chevron takes no space and the label sits at
        // the row's end.
        actionView.setVisibility(GONE);
        actionView.setColorFilter(0xffd9d9d9);
        addView(actionView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 0, 0, 8, 0));

    }

    public void setName(CharSequence name) {
        nameView.setText(name);
    }

    /**
     * The size goes to both texts but the colour only to the name, so the label keeps whatever
     * colour setActionText gave it.
     */
    public void setName(CharSequence name, int textSize, int textColor) {
        nameView.setText(name);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        nameView.setTextColor(textColor);
    }
    public void setActionText(String text) {
        // -1 is the marker for the default text_primary colour.
        setActionText(text, -1);
    }
    public void setActionText(String text, int color) {
        actionText.setText(text);
        // Because the test compares with -1, passing 0xffffffff (opaque white, which is -1 as an
        // int) also gives the default colour rather than white.
        actionText.setTextColor(color == -1 ? getResources().getColor(R.color.text_primary) : color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needDivider) {
            paint.setStrokeWidth(1);
            paint.setColor(0xffd9d9d9);
            // Drawn one pixel above the bottom edge and over the background, since super.onDraw
            // runs first.
            canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth(), canvas.getHeight() - 1, paint);
        }
    }

    /**
     * Only stores the flag and requests no redraw, so it takes effect on the next draw.
     */
    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }

    public void needAction(boolean show) {
        actionView.setVisibility(show ? VISIBLE : GONE);
    }
}
