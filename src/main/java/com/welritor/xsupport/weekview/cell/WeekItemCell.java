/*
 * Builds a vertical calendar cell that stacks a title line, a circular date view of size 36 by 36
 * and a note line, all centered horizontally. Callers fill the three parts through the setters
 * after construction; dateView and noteView are also public for direct access.
 */
package com.welritor.xsupport.weekview.cell;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.weekview.CircleView;

public class WeekItemCell extends LinearLayout {
    private TextView titleView;
    public CircleView dateView;
    public TextView noteView;

    public WeekItemCell(Context context) {
        this(context, null);
    }

    public WeekItemCell(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs exactly once whichever one is used.
     */
    public WeekItemCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Children appear top to bottom in the order of the addView calls below: title, date,
        // note.
        setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setMinLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(0xff212121);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.setGravity(Gravity.CENTER);
        // Only the title gets a top margin (4) and only the note a bottom margin (56), so the
        // outer spacing sits at the ends of the stack.
        addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 6, 4, 6, 0));

        dateView = new CircleView(context);
        // This is a default only: setDate replaces it with the size passed in, which is not run
        // through dp.
        dateView.setTitleSize(AndroidUtilities.dp(14));
        addView(dateView, LayoutHelper.createLinear(36, 36, Gravity.CENTER, 6, 2, 6, 2));

        noteView = new TextView(context);
        noteView.setMinLines(1);
        noteView.setEllipsize(TextUtils.TruncateAt.END);
        noteView.setTextColor(0xff212121);
        noteView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        noteView.setGravity(Gravity.CENTER);
        addView(noteView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 6, 0, 6, 4));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setDate(String date, int size, int color) {
        dateView.setTitleText(date);
        dateView.setTitleSize(size);
        dateView.setTitleColor(color);
    }

    public void setNote(CharSequence note) {
        noteView.setText(note);
    }
}
