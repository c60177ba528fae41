/*
 * Builds a vertically stacked menu tile: a centred count line, a centred title and an optional
 * note line, each kept to one line and ending in an ellipsis when too long. Callers fill it
 * through the setters after construction. A flag set by setNeedDivider makes onDraw paint a thin
 * grey vertical line along the right edge, which separates tiles placed side by side.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

public class MenuItemCell extends LinearLayout {

    /**
     * Reused by every onDraw pass so drawing allocates nothing; its colour and width are set just
     * before each line.
     */
    private final Paint paint = new Paint();
    private TextView countView;
    private TextView titleView;
    private TextView noteView;
    private boolean needDivider = false;

    public MenuItemCell(Context context) {
        this(context, null);
    }

    public MenuItemCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuItemCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // LinearLayout skips onDraw by default when it has no background, so without this the
        // divider would never appear.
        setWillNotDraw(false);

        setOrientation(LinearLayout.VERTICAL);

        countView = new TextView(context);
        countView.setTextColor(getResources().getColor(R.color.text_primary));
        countView.setGravity(Gravity.CENTER);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        countView.setMaxLines(1);
        countView.setEllipsize(TextUtils.TruncateAt.END);
        // The count row gets a fixed 24dp height, while the title row below wraps its content.
        addView(countView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 24, Gravity.CENTER));

        titleView = new TextView(context);
        titleView.setTextColor(0xFF212121);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setGravity(Gravity.CENTER);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));

        noteView = new TextView(context);
        noteView.setTextColor(0x6A000000);
        noteView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        noteView.setGravity(Gravity.CENTER);
        noteView.setMaxLines(1);
        noteView.setEllipsize(TextUtils.TruncateAt.END);
        // Hidden with GONE, so until setNote receives non-empty text the note takes no space and
        // the tile holds only count and title.
        noteView.setVisibility(GONE);
        addView(noteView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 20, Gravity.CENTER));
    }

    public void setTitle(CharSequence title, int color) {
        titleView.setTextColor(color);
        titleView.setText(title);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setCount(CharSequence title, int color) {
        countView.setText(title);
        countView.setTextColor(color);
    }

    public void setCount(CharSequence title) {
        countView.setText(title);
    }

    /**
     * Null or empty text hides the row instead of showing a blank line; the old text stays in the
     * view but is not displayed.
     */
    public void setNote(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            noteView.setText(title);
            noteView.setVisibility(VISIBLE);
        } else {
            noteView.setVisibility(GONE);
        }
    }

    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needDivider) {
            paint.setColor(0xFFD9D9D9);
            paint.setStrokeWidth(AndroidUtilities.dp(1));
            // Both ends use the full canvas width as x, so the line runs down the right edge,
            // shortened by the top and bottom padding, with a 1dp stroke converted to pixels.
            canvas.drawLine(canvas.getWidth(), getPaddingTop(), canvas.getWidth(), canvas.getHeight() - getPaddingBottom(), paint);
        }
    }
}
