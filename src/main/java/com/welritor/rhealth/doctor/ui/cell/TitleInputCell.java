/*
 * Builds a vertical block with three parts: a ListSelectCell header that holds the title, an inset
 * grey divider, and a text area of up to two lines that shows a value or a hint. The setters push
 * text into the title and the text area and forward the checked state to the header. An optional
 * full-width bottom line is drawn in onDraw when needDivider is set.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

public class TitleInputCell extends LinearLayout {
    private TextView titleView;
    private TextView editText;
    private ListSelectCell selectCell;
    /**
     * Off by default. It is read only in onDraw, so a change shows on the next draw.
     */
    private boolean needDivider = false;
    private final Paint paint = new Paint();

    public TitleInputCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TitleInputCell(Context context) {
        this(context, null);
    }

    public TitleInputCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        // LinearLayout skips onDraw unless this is cleared, and the optional bottom line is drawn
        // there.
        setWillNotDraw(false);
        setOrientation(VERTICAL);

        selectCell = new ListSelectCell(context);
        selectCell.setCursorWidth(AndroidUtilities.dp(4));
        selectCell.setNeedDivider(false);
        addView(selectCell, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        View divideView = new View(context);
        divideView.setBackgroundColor(0xffd9d9d9);
        LinearLayout.LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        p.setMargins(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        // A 1-pixel line with dp(16) margins on each side separates the header from the text area
        // below it.
        addView(divideView, p);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(0xff212121);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The title is added inside the header rather than to this layout, so it sits within the
        // header's content.
        selectCell.addView(titleView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.START, 16, 8, 16, 8));

        // A plain TextView, so the value is displayed rather than typed in. It shows at most two
        // lines and ends in an ellipsis.
        editText = new TextView(context);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        editText.setTextColor(getResources().getColor(R.color.body_text_2));
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setEllipsize(TextUtils.TruncateAt.END);
        editText.setMaxLines(2);
        editText.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
        addView(editText, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setHint(CharSequence title) {
        editText.setHint(title);
    }

    public void setValue(CharSequence title) {
        editText.setText(title);
    }

    public void setChecked(boolean value) {
        selectCell.setChecked(value);
    }

    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line is drawn at the height minus 1 so the 1-pixel line lies on the last row of
        // pixels inside the view; at 120 px tall it is drawn at y 119.
        if (needDivider) {
            paint.setStrokeWidth(1);
            paint.setColor(0xffd9d9d9);
            canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth(), canvas.getHeight() - 1, paint);
        }
    }
}
