/*
 * Shows a measurement as a coloured title above a row that pairs a SinglePointChart with a large
 * value and its unit. setValue updates the number and feeds the chart, setStandardData and
 * setColor pass settings on to the chart, and setDivider decides whether onDraw paints a bottom
 * line. mainColor gives the title and value their starting colour until setColor replaces it.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.library.R;

public class ChartValueCell extends LinearLayout {

    private SinglePointChart chart;
    private TextView value;
    private TextView unit;
    private TextView title;
    private int mainColor;

    public ChartValueCell(Context context) {
        super(context);
        init(context);
    }

    public ChartValueCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChartValueCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Read once at init; setColor later recolours the views directly and does not update this
        // field.
        mainColor = getResources().getColor(R.color.md_blue_600);

        setOrientation(VERTICAL);

        title = new TextView(context);
        title.setText("体重");
        title.setTextColor(mainColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        LinearLayout lastLine = new LinearLayout(context);
        lastLine.setOrientation(HORIZONTAL);

        addView(title, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 8, 8, 8));
        addView(lastLine, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 1.0f, 16, 0, 8, 8));

        chart = new SinglePointChart(context);
        chart.setWrap(false);
        chart.setNoDataInfo("等待测量");
        lastLine.addView(chart, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 64, 1.0f, 0, 0, 8, 0));

        LinearLayout valueLayout = new LinearLayout(context);
        valueLayout.setOrientation(VERTICAL);

        value = new TextView(context);
        value.setText("100");
        value.setTextColor(mainColor);
        value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        value.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        unit = new TextView(context);
        unit.setText("KG");
        unit.setTextColor(getResources().getColor(R.color.md_grey_700));
        unit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        unit.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        valueLayout.addView(value, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 1.0f));
        valueLayout.addView(unit, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 1.0f));

        lastLine.addView(valueLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 2.0f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.divider_1));
        paint.setStrokeWidth(AndroidUtilities.dp(1));

        int width = canvas.getWidth();
        float height = canvas.getHeight();

        // The line runs the full width with no inset, at y equal to the canvas height, the bottom
        // edge of the cell.
        canvas.drawLine(0, height, width, height, paint);

    }

    public void setValue(Float v) {
        // A null value leaves the chart as it was and shows dashes; any other value is shown
        // through string concatenation, so 70f reads "70.0" and 65.5f reads "65.5", and the chart
        // receives a new boxed copy.
        if (null != v) {
            value.setText("" + v);
            Float newValue = new Float(v);
            chart.setData(newValue);
        } else {
            value.setText("----");
        }
    }

    public void setStandardData(float standardData) {
        chart.setStandardData(standardData);
    }

    public void setUnit(String s) {
        unit.setText(s);
    }

    public void setTitle(String s) {
        title.setText(s);
    }

    public void setColor(int color) {
        // The unit text is not recoloured and keeps its grey.
        chart.setColor(color);
        value.setTextColor(color);
        title.setTextColor(color);
    }

    public void setDivider(boolean b) {
        // LinearLayout skips onDraw by default, so no bottom line appears until this is called
        // with true; false turns drawing off again.
        setWillNotDraw(!b);
    }
}
