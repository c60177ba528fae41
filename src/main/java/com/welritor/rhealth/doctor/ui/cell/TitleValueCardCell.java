/*
 * Renders a card of fixed size, dp(128) wide and dp(72) tall. A single-line title is pinned to the
 * top and a larger single-line value is pinned to the bottom. Both texts span the card's width
 * minus 8 margins and ellipsize at the end, so long text never changes the card's size.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

public class TitleValueCardCell extends FrameLayout {

    private TextView titleView;
    private TextView valueView;
    private Paint paint = new Paint();

    public TitleValueCardCell(Context context) {
        super(context);
        init(context);
    }

    public TitleValueCardCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleValueCardCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        // The whole cell is drawn through a software layer instead of hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTextColor(0xff212121);
        titleView.setSingleLine();
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        // Top gravity anchors the title, and the value uses bottom gravity, so the two stay at
        // opposite edges of the card.
        addView(titleView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.TOP, 8, 8, 8, 8));

        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueView.setTextColor(getResources().getColor(R.color.text_primary));
        valueView.setSingleLine();
        valueView.setMaxLines(1);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setGravity(Gravity.CENTER_VERTICAL);
        addView(valueView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM, 8, 8, 8, 8));
    }

    public void setTitle(CharSequence value) {
        titleView.setText(value);
    }

    public void setValue(CharSequence value) {
        valueView.setText(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both parent specs are ignored, so the card is always exactly dp(128) by dp(72), even in
        // a wider or match-parent slot. A parent must leave room for that size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(128),
                MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(72),
                        MeasureSpec.EXACTLY));
    }
}
