/*
 * A horizontal row with an icon, then a column with a title above an info line, then a trailing
 * chevron, plus an optional 1 px divider at the bottom. The chevron stays hidden until
 * needActionView(true) is called. Each setter changes a single child. The overloads that take a
 * size and a colour restyle the text view as well as setting its text.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.library.R;

public class IconTextInfoCell extends LinearLayout {

    private ImageView icon, actionView;
    private TextView titleView;
    private TextView infoView;
    private boolean needDivider = false;
    private final Paint paint = new Paint();

    /**
     * The other two constructors chain here with null attributes and style 0, so init runs once
     * per instance.
     */
    public IconTextInfoCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public IconTextInfoCell(Context context) {
        this(context, null);
    }

    public IconTextInfoCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // Needed so that onDraw, where the divider is drawn, runs for this LinearLayout.
        setWillNotDraw(false);

        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER);
        addView(icon, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 16, 8, 16, 8));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        addView(layout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 1.0f));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(0xff212121);
        titleView.setMaxLines(1);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.BOTTOM);
        // Title and info each have weight 1 in the column, with bottom and top gravity
        // respectively. They split the column's height and meet near its middle.
        layout.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 1, Gravity.BOTTOM, 0, 4, 16, 0));

        infoView = new TextView(context);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        infoView.setTextColor(0x60000000);
        infoView.setMaxLines(1);
        infoView.setSingleLine();
        infoView.setEllipsize(TextUtils.TruncateAt.END);
        infoView.setGravity(Gravity.TOP);
        layout.addView(infoView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 1, Gravity.TOP, 0, 8, 16, 8));

        actionView = new ImageView(context);
        actionView.setScaleType(ImageView.ScaleType.CENTER);
        actionView.setImageResource(R.drawable.ic_chevron_right_black_24dp);
        // GONE rather than INVISIBLE, so the hidden chevron takes no space in the row.
        actionView.setVisibility(GONE);
        addView(actionView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 16, 8, 16, 8));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(0xffd9d9d9);
        paint.setStrokeWidth(1);

        if (needDivider) {
            // Drawn at height - 1 so the 1 px line sits on the last pixel row inside the canvas.
            canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth(), canvas.getHeight() - 1, paint);
        }
    }

    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }

    public void setTitle(CharSequence title, int textSize, int textColor) {
        titleView.setText(title);
        // setTextSize(float) reads the size in sp, while init used dip. The same number can
        // therefore give a different size when the user's font scale is not 1.
        titleView.setTextSize(textSize);
        titleView.setTextColor(textColor);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setInfo(CharSequence info, int textSize, int textColor) {
        infoView.setText(info);
        // Uses the same sp unit as the title overload, unlike the dip size set in init.
        infoView.setTextSize(textSize);
        infoView.setTextColor(textColor);
    }

    public void setInfo(CharSequence info) {
        infoView.setText(info);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setIcon(int resId, int color) {
        icon.setImageResource(resId);
        // The filter stays after later setIcon(resId) calls, which do not clear it.
        icon.setColorFilter(color);
    }

    public void needActionView(boolean visible) {
        if (visible) {
            actionView.setVisibility(VISIBLE);
        } else {
            actionView.setVisibility(GONE);
        }
    }
}
