/*
 * Shows a name line above a smaller description line, each single-line and centered horizontally,
 * and paints a thin grey line along the cell's top edge as a separator. The cell is at least one
 * sixth of the screen width wide.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

public class SearchResultCell extends LinearLayout {
    private TextView drugNameView;
    private TextView descView;
    /**
     * Paint for the top separator, created once in initView rather than in onDraw, so drawing does
     * not allocate.
     */
    private Paint mPaint;

    /**
     * Each constructor calls initView itself instead of chaining, so each creation path builds the
     * children once.
     */
    public SearchResultCell(Context context) {
        super(context);
        initView(context);
    }

    public SearchResultCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchResultCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        mPaint = new Paint();
        mPaint.setStrokeWidth(1);
        mPaint.setColor(getResources().getColor(R.color.grey_400));
        // For example, a display 1080 pixels wide gives a minimum width of 180 pixels.
        setMinimumWidth(AndroidUtilities.displayMetrics.widthPixels / 6);

        drugNameView = new TextView(context);
        drugNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        drugNameView.setTextColor(getResources().getColor(R.color.body_text_1));
        drugNameView.setMaxLines(1);
        drugNameView.setSingleLine(true);
        addView(drugNameView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 8, 12, 8, 8));
        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        descView.setTextColor(getResources().getColor(R.color.body_text_3));
        descView.setMaxLines(1);
        descView.setSingleLine(true);
        addView(descView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 4, 0, 4, 8));
        // A LinearLayout skips onDraw by default, so this flag is needed for the top line to be
        // painted.
        setWillNotDraw(false);
    }

    public void setValue(CharSequence drugName, CharSequence desc) {
        drugNameView.setText(drugName);
        descView.setText(desc);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn at y = 0 from the left edge to the right edge; the name view's 12dp top margin
        // keeps the text clear of the line.
        canvas.drawLine(0, 0, getWidth(), 0, mPaint);
    }
}
