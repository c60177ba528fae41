/*
 * Stacks a title, a value and a tip in a vertical column, left of an optional 24dp icon centred on
 * the right; with no onMeasure override, the row's height follows that column. setValue and
 * setHint both store their input and call updateValue, so either can be called first. The value
 * line shows the stored value, or the hint in a lighter colour while the value is empty. An empty
 * tip, or an empty value with no hint, is GONE and takes no height, and a requested divider is
 * drawn on the bottom pixel row.
 */
package com.welritor.android.ui.input.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * A form row for long values: the field name, then its value (or the hint while empty) and a grey
 * tip below it, with an optional select icon at the end.
 */
public class TextDetailCell extends FrameLayout {

    private static final Paint dividerPaint = new Paint();
    private final TextView textView;
    private final TextView valueTextView;
    private final TextView tipTextView;
    private final ImageView selectImageView;
    private CharSequence value;
    private CharSequence hint;
    private boolean needDivider;

    public TextDetailCell(Context context) {
        super(context);
        // Static and shared by all instances; each constructor sets the same colour.
        dividerPaint.setColor(0xffd9d9d9);

        LinearLayout textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        // The 48dp right margin keeps the text clear of the icon, which takes 24dp plus its own
        // 16dp right margin, leaving 8dp between them.
        addView(textContainer, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 16, 10, 48, 10));

        textView = new TextView(context);
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // None of these text views has a single-line limit, so long values wrap instead of being
        // cut.
        textContainer.addView(textView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        valueTextView = new TextView(context);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textContainer.addView(valueTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 4, 0, 0));

        tipTextView = new TextView(context);
        tipTextView.setTextColor(0xff9e9e9e);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textContainer.addView(tipTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 4, 0, 0));

        selectImageView = new ImageView(context);
        selectImageView.setScaleType(ImageView.ScaleType.CENTER);
        selectImageView.setVisibility(GONE);
        addView(selectImageView, LayoutHelper.createFrame(24, 24, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));
    }

    /**
     * -1 shows no icon.
     */
    public void setSelectIcon(int resId) {
        // -1 hides the icon; any other value is passed to setImageResource as a resource id.
        if (resId == -1) {
            selectImageView.setVisibility(GONE);
        } else {
            selectImageView.setImageResource(resId);
            selectImageView.setVisibility(VISIBLE);
        }
    }

    public void setValue(CharSequence text, CharSequence value, CharSequence tip, boolean divider) {
        textView.setText(text);
        this.value = value;
        tipTextView.setText(tip);
        // GONE rather than INVISIBLE, so a row without a tip also drops the tip's line and its 4dp
        // top margin.
        tipTextView.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
        needDivider = divider;
        // Drawing is switched on only while a divider is needed, since a ViewGroup skips onDraw
        // otherwise.
        setWillNotDraw(!divider);
        updateValue();
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        updateValue();
    }

    private void updateValue() {
        // TextUtils.isEmpty treats null and "" alike. For example, value "" with hint "Required"
        // shows "Required" in the hint colour, value "" with hint null hides the value line, and
        // value "5" shows "5" in the normal colour whatever the hint.
        boolean empty = TextUtils.isEmpty(value);
        valueTextView.setText(empty ? hint : value);
        valueTextView.setTextColor(empty ? 0xffbdbdbd : 0xff757575);
        valueTextView.setVisibility(empty && TextUtils.isEmpty(hint) ? GONE : VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            canvas.drawLine(AndroidUtilities.dp(16), getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }
}
