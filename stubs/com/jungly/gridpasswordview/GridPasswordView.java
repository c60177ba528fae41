// Stand-in for GridPasswordView (com.jungly.gridpasswordview, not served): a one-line input of a
// fixed number of characters drawn in a row of boxes, one character centred in each box; hidden
// characters show as dots.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

/**
 * An EditText with the length passed in, unlike the library's GridPasswordView, a LinearLayout
 * that reads its length from an XML attribute.
 */
public class GridPasswordView extends EditText {
    private final int passwordLength;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean visible;

    public GridPasswordView(Context context, int passwordLength) {
        super(context);
        this.passwordLength = passwordLength;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        setSingleLine(true);
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
        linePaint.setColor(0xffbdbdbd);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        setPasswordVisibility(false);
    }

    public void setPasswordType(PasswordType type) {
        setInputType(type.inputType);
        setPasswordVisibility(visible);
    }

    public void setPasswordVisibility(boolean visible) {
        this.visible = visible;
        setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float box = getWidth() / (float) passwordLength;
        Paint textPaint = getPaint();
        textPaint.setColor(0xff212121);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, linePaint);
        String text = getText().toString();
        float baseline = (getHeight() - textPaint.ascent() - textPaint.descent()) / 2;
        for (int i = 0; i < passwordLength; i++) {
            if (i > 0) {
                canvas.drawLine(box * i, 0, box * i, getHeight(), linePaint);
            }
            if (i < text.length()) {
                canvas.drawText(visible ? text.substring(i, i + 1) : "\u2022", box * i + box / 2, baseline, textPaint);
            }
        }
    }
}
