/*
 * Menu entry of a fixed 48dp height. When selected it has a white background and a primary-colour
 * bar on the left edge; otherwise it has a grey background and an optional divider. setValue
 * stores the selection and enables drawing, and onDraw reads isSelected and needDivider to choose
 * what to paint.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.library.config.ResourcesConfig;

public class DrugGroupMenuCell extends FrameLayout {

    /**
     * Static, so one Paint is shared by every instance; onDraw sets the colour before each use
     * because another cell may have changed it.
     */
    private static Paint paint;
    private TextView textView;
    private boolean isSelected = false;
    private boolean needDivider = true;

    public DrugGroupMenuCell(Context context) {
        super(context);
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(2);
        }
        textView = new TextView(context);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setTextColor(0xff212121);
        textView.setTextSize(1, 14);
        textView.setIncludeFontPadding(false);
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT,Gravity.CENTER,8,0,8,0));
    }

    public void setValue(String text, boolean select) {
        isSelected = select;
        setBackgroundColor(select ? 0xFFFFFFFF : 0xfff0f0f0);
        textView.setText(text);
        // Drawing is enabled only here, so onDraw runs only once setValue has been called at least
        // once.
        setWillNotDraw(false);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isSelected) {
            paint.setColor(ResourcesConfig.primaryColor);
            // The bar is 4dp wide and inset 4dp from the top and bottom.
            canvas.drawRect(0, AndroidUtilities.dp(4), AndroidUtilities.dp(4), getHeight() - AndroidUtilities.dp(4), paint);
        } else {
            if (needDivider){
                paint.setColor(0xfff0f0f0);
                // Starts 4dp in and sits 2px above the bottom, matching the 2px stroke width.
                canvas.drawLine(AndroidUtilities.dp(4), getHeight() - 2, getWidth(), getHeight() - 2, paint);
            }
        }
    }

    /**
     * Takes effect on the next draw, because this setter does not invalidate the view.
     */
    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }
}
