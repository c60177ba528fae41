/*
 * Fixed-height 96dp list card with a 48dp state badge at the left and a name line and description
 * line beside it. setData fills both texts, switches the badge's background, text color and single
 * character between its completed and pending looks, and turns the bottom divider on or off. The
 * divider is drawn in onDraw with a shared Paint, and only while needDivider is true.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.library.R;

public class MeasureBillCell extends FrameLayout {

    private boolean needDivider;
    private TextView nameTextView;
    private TextView descTextView;
    private TextView stateTextView;

    /**
     * Static and created by the first instance, with a fixed color and width. No instance changes
     * it later, so sharing is harmless.
     */
    private static Paint paint;

    public MeasureBillCell(Context context) {
        super(context);
        if (paint == null) {
            paint = new Paint();
            paint.setColor(0xffd9d9d9);
            paint.setStrokeWidth(1);
        }
        setBackgroundResource(R.drawable.corner_background);

        // The badge starts in the pending look; setData switches it when completed is true.
        stateTextView = new TextView(context);
        stateTextView.setGravity(Gravity.CENTER);
        AndroidUtilities.setTextSize(stateTextView, 24);
        stateTextView.setTextColor(0xffffffff);

        stateTextView.setBackgroundResource(R.drawable.measure_bill_state);
        stateTextView.setText("测");
        addView(stateTextView, LayoutHelper.createFrame(48, 48, Gravity.LEFT,
                8, 20, 0, 16));

        nameTextView = new TextView(context);
        nameTextView.setTextColor(0xff212121);
        AndroidUtilities.setTextSize(nameTextView, 20);

        nameTextView.setLines(1);
        nameTextView.setMaxLines(1);
        nameTextView.setSingleLine(true);
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        nameTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // A left margin of 68 clears the badge: 8 of margin plus 48 of width leaves a 12dp gap.
        addView(nameTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                Gravity.LEFT, 68, 16, 16, 0));

        descTextView = new TextView(context);
        AndroidUtilities.setTextSize(descTextView, 18);
        descTextView.setLines(1);
        descTextView.setMaxLines(1);
        descTextView.setSingleLine(true);
        descTextView.setEllipsize(TextUtils.TruncateAt.END);
        descTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // A top margin of 48 puts the description under the name, which starts at 16.
        addView(descTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                Gravity.LEFT, 68, 48, 16, 0));
    }

    public void setData(CharSequence name, CharSequence desc, boolean completed, boolean needDivider) {
        this.needDivider = needDivider;
        nameTextView.setText(name);
        descTextView.setText(desc);
        // A completed row gets the completed background, dark translucent text and its own
        // character. Otherwise it gets the pending background, white text and the starting
        // character.
        stateTextView.setBackgroundResource(completed?R.drawable.measure_bill_state_completed:R.drawable.measure_bill_state);
        stateTextView.setTextColor(completed?0x8a000000:0xffffffff);
        stateTextView.setText(completed?"查":"测");

        // Drawing is only turned on when a divider is wanted, so onDraw is skipped otherwise.
        setWillNotDraw(!needDivider);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly 96dp whatever the parent asks; the width is measured as
        // usual.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(96), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // Drawn at getHeight() - 1 so the 1px line lies inside the view's bounds.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, paint);
        }
    }
}
