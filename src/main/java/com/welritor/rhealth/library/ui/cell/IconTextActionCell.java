/*
 * A horizontal row with a 48 dp icon, a title that takes the remaining width and a trailing action
 * image, plus an optional divider along the bottom edge. Each setter changes one child, and onDraw
 * reads the divider flag when the row is drawn.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.library.R;

public class IconTextActionCell extends LinearLayout {
    private ImageView iconView, actionView;
    private TextView titleView;
    private final Paint paint = new Paint();
    private boolean needDivider = false;

    public IconTextActionCell(Context context) {
        super(context);
        init(context);
    }

    public IconTextActionCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IconTextActionCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw unless this is cleared, and the divider is drawn there.
        setWillNotDraw(false);

        iconView = new ImageView(context);
        addView(iconView, LayoutHelper.createLinear(48, 48, 16, 8, 16, 8));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextColor(getResources().getColor(R.color.md_grey_700));
        addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 1.0f));

        actionView = new ImageView(context);
        actionView.setImageResource(R.drawable.ic_chevron_right_grey600_24dp);
        actionView.setColorFilter(0xffd9d9d9);
        addView(actionView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 16, 0, 16, 0));
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * The colour filter stays on the icon. The one-argument setIcon does not clear it.
     */
    public void setIcon(int resId, int color) {
        iconView.setImageResource(resId);
        iconView.setColorFilter(color);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setActionImage(int resId) {
        actionView.setImageResource(resId);
    }

    /**
     * Only stores the flag, which takes effect the next time the row is drawn.
     */
    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needDivider) {
            paint.setStrokeWidth(AndroidUtilities.dp(1));
            paint.setColor(0xffd9d9d9);
            // The line lies at y equal to the canvas height, with a 1 dp stroke centred on it.
            // Only the upper half of the stroke falls inside the canvas.
            canvas.drawLine(0, canvas.getHeight(), canvas.getWidth(), canvas.getHeight(), paint);
        }
    }
}
