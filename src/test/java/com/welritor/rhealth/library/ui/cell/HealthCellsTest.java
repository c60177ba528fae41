/*
 * Renders health cells off-screen and checks what they show. The single-value chart is drawn into
 * a bitmap with native graphics so one pixel can be sampled at a position recomputed from the
 * cell's margins and title height. The number-input and caption-grid cells are checked through
 * their getters and child views.
 */
package com.welritor.rhealth.library.ui.cell;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.rhealth.library.ui.components.ValueGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HealthCellsTest {

    /**
     * Measures at an exact width with unconstrained height, lays out at the measured size, then
     * draws into a bitmap of that size. A zero measured height would make createBitmap throw.
     */
    private static Bitmap draw(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void singleValueChartPlotsTheMeasurementAtHalfHeightOrShowsNoData() {
        int color = 0xFF1E88E5;
        SingleValueChartCell cell = new SingleValueChartCell(RuntimeEnvironment.getApplication());
        cell.setData(new SingleValueChartCell.ChartData("BMI", 22f, null, "kg/m²"));
        Bitmap bitmap = draw(cell, 300);
        // At a width of 300 the cell is expected to measure 104 pixels tall. The point position
        // below is derived from that height.
        assertEquals(104, bitmap.getHeight());

        Paint title = new Paint();
        title.setTextSize(16);
        Paint.FontMetrics metrics = title.getFontMetrics();
        // top is an 8 px margin plus one 16 px title line. With yPoint at 96, y works out to (96 +
        // 8 + top) / 2, the midpoint between top + 8 and yPoint. x is (200 - 16) / 2 = 92.
        float top = 8 + metrics.descent - metrics.ascent;
        float yPoint = 104 - 8;
        int y = Math.round(yPoint - (yPoint - 8 - top) / 2);
        int x = (300 * 2 / 3 - 16) / 2;
        // That pixel must carry the point colour, and with a null value the same pixel must
        // differ, showing no point is drawn.
        assertEquals(color, bitmap.getPixel(x, y));

        cell.setData(new SingleValueChartCell.ChartData("BMI", null, null, "kg/m²"));
        assertNotEquals(color, draw(cell, 300).getPixel(x, y));
    }

    @Test
    public void numberInputPicksWithinItsRangeOrAmongNamedValues() {
        HealthNumberInputCell cell = new HealthNumberInputCell(RuntimeEnvironment.getApplication());
        // A range of 30 to 250 with unit kg. 72 lies inside it and reads back unchanged.
        cell.setNumberData(30, 250, "kg");
        cell.setNumber(72);
        assertEquals(72, cell.getValue());

        HealthNumberInputCell sexCell = new HealthNumberInputCell(RuntimeEnvironment.getApplication());
        // With named values the number is an index, so 1 selects the second name.
        sexCell.setStringData(new String[]{"女", "男", "保密"}, "");
        sexCell.setNumber(1);
        assertEquals(1, sexCell.getValue());
    }

    @Test
    public void numberInputSwitchesBetweenNamedValuesAndARange() {
        HealthNumberInputCell cell = new HealthNumberInputCell(RuntimeEnvironment.getApplication());
        cell.setStringData(new String[]{"女", "男", "保密"}, "");
        // setNumberData after setStringData must switch the cell to the range, and setStringData
        // afterwards switches it back to index mode. The last setter decides the mode.
        cell.setNumberData(30, 250, "kg");
        cell.setNumber(72);
        assertEquals(72, cell.getValue());

        cell.setStringData(new String[]{"女", "男", "保密"}, "");
        cell.setNumber(2);
        assertEquals(2, cell.getValue());
    }

    @Test
    public void captionGridShowsEachReadingWithItsUnit() {
        CaptionValueGridCell cell = new CaptionValueGridCell(RuntimeEnvironment.getApplication());
        cell.bindValue(Arrays.asList(new ValueGridView.Value("高压", "150", "mmHg"), new ValueGridView.Value("低压", "105", "mmHg")));
        // Child 1 is taken as the grid, so the cell's first child is something else. Each entry's
        // text is the value, a space, the unit, a newline and then the caption.
        LinearLayout grid = (LinearLayout) cell.getChildAt(1);
        assertEquals(2, grid.getChildCount());
        assertEquals("105 mmHg\n低压", ((TextView) grid.getChildAt(1)).getText().toString());
    }
}
