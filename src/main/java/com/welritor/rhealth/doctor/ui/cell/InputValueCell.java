/*
 * Builds a labelled text input: a one-line title above a single-line MaterialEditText. setLimit
 * stores character bounds and the input type on the editor, and isRight later checks the current
 * text length against those bounds. An optional one-pixel bottom divider is drawn in onDraw.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.materialedittext.MaterialEditText;
import com.welritor.rhealth.doctor.R;

public class InputValueCell extends LinearLayout {

    private TextView titleView;
    private MaterialEditText editText;

    /**
     * Read only in onDraw. Setting it does not invalidate, so a change appears on the next redraw.
     */
    private boolean needDivider = false;

    private final Paint paint = new Paint();

    public InputValueCell(Context context) {
        this(context, null);
    }

    public InputValueCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputValueCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // LinearLayout skips onDraw by default. Without this line the divider would never be
        // drawn.
        setWillNotDraw(false);
        {// title
            titleView = new TextView(context);
            titleView.setMaxLines(1);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            titleView.setTextColor(getResources().getColor(R.color.text_primary));
            addView(titleView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 16, 8, 16, 8));
        }
        {// edittext
            editText = new MaterialEditText(context);
            editText.setSingleLine(true);
            editText.setMaxLines(1);
            editText.setUnderlineColor(0xFFFFFF);
            editText.setPrimaryColor(0xFFFFFF);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            editText.setTextColor(0XFF212121);
            editText.setHintTextColor(0x44000000);
            addView(editText, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 16, 0, 16, 8));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needDivider) {
            paint.setStrokeWidth(1);
            paint.setColor(0xffd9d9d9);
            // Draws along the last pixel row, so the line stays inside the view's bounds.
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, paint);
        }
    }

    public void setValue(String title, String hint) {
        titleView.setText(title);
        editText.setHint(hint);
    }

    /**
     * Stores the bounds on the editor itself, and isRight reads them back from there.
     */
    public void setLimit(int min, int max, int inputType) {
        editText.setMinCharacters(min);
        editText.setMaxCharacters(max);
        editText.setInputType(inputType);
    }

    /**
     * Both bounds are inclusive. For example, with min 6 and max 11, a length of 5 gives false and
     * lengths 6 through 11 give true.
     */
    public boolean isRight() {
        int length = editText.getText().length();
        return !(length > editText.getMaxCharacters() || length < editText.getMinCharacters());
    }

    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }

    public String getValue() {
        return editText.getText().toString();
    }

    /**
     * True for empty text only. Whitespace counts as content.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(editText.getText());
    }
}
