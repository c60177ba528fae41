/*
 * Two single-line text rows in a vertical LinearLayout; setLocation fills them and decides whether
 * a one-pixel divider is drawn along the bottom.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;

/**
 * Place row of the address picker: name on top, type, distance and address below.
 */
public class LocationItemCell extends LinearLayout {

    /**
     * One Paint shared by all cells, since the static block sets it and it never changes.
     */
    private static final Paint dividerPaint = new Paint();

    static {
        dividerPaint.setColor(0xffd9d9d9);
    }

    private TextView nameView;
    private TextView addressView;
    private boolean needDivider;

    public LocationItemCell(Context context) {
        super(context);
        // LinearLayout skips onDraw by default; without this the divider would never appear.
        setWillNotDraw(false);
        setOrientation(VERTICAL);
        nameView = new TextView(context);
        nameView.setSingleLine();
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        nameView.setTextColor(0xff212121);
        addView(nameView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 10, 16, 0));
        addressView = new TextView(context);
        addressView.setSingleLine();
        addressView.setEllipsize(TextUtils.TruncateAt.END);
        addressView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        addressView.setTextColor(0xff757575);
        addView(addressView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 4, 16, 10));
    }

    public void setLocation(String name, String address, String distance, boolean divider, String typeDesc) {
        nameView.setText(name);
        StringBuilder info = new StringBuilder();
        // Non-empty parts are joined with " | " in the order type, distance, address; e.g. type
        // "Hospital", distance "300m" and an empty address give "Hospital | 300m".
        for (String part : new String[]{typeDesc, distance, address}) {
            if (!TextUtils.isEmpty(part)) {
                info.append(info.length() > 0 ? " | " : "").append(part);
            }
        }
        addressView.setText(info);
        needDivider = divider;
        // Redraws so a changed divider setting shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }
}
