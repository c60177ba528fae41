/*
 * Builds a horizontal settings-style row of four views in order: a tinted icon, a title that takes
 * the spare width, an info text and a trailing chevron. The setters replace each part on its own,
 * and setNeedDivider lets onDraw draw a one-pixel line at the bottom edge.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

public class IconTextActionCell extends LinearLayout {
    private ImageView iconView;
    private TextView infoView;
    private TextView titleView;
    private ImageView actionView;

    private final Paint paint = new Paint();

    private boolean needDivider = false;

    public IconTextActionCell(Context context) {
        super(context);
        init(context);
    }

    public IconTextActionCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IconTextActionCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        iconView=new ImageView(context);
        iconView.setImageResource(R.drawable.ic_comment_white_24dp);
        // Tinted with theme_primary by default; setIconViewColor replaces the tint.
        iconView.setColorFilter(getResources().getColor(R.color.theme_primary));
        addView(iconView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,16,16,16,16));
        titleView=new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextColor(0xff212121);
        // Weight 1 makes the title take the width left after the icon, info and chevron.
        addView(titleView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1f));
        infoView=new TextView(context);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        infoView.setGravity(Gravity.CENTER_VERTICAL);
        infoView.setTextColor(0xff212121);
        // The info text wraps its content and fills the row height, centered vertically, so it
        // sits right before the chevron.
        addView(infoView,LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
        actionView=new ImageView(context);
        actionView.setImageResource(R.drawable.ic_chevron_right_grey600_24dp);
        actionView.setColorFilter(0xffd9d9d9);
        // Gravity CENTER centers the chevron vertically in the row, with 16 margins on each side.
        addView(actionView,LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, Gravity.CENTER,16,0,16,0));

    }


    public void setIcon(int resId){
         iconView.setImageResource(resId);
    }

    public void setIconViewColor(int color){
        iconView.setColorFilter(color);
    }

    public void setInfo(CharSequence info){
        infoView.setText(info);
    }

    public void setTitle(CharSequence title){
        titleView.setText(title);
    }

    public void setActionImage(int resId){
        // Swaps the chevron image; the gray color filter set in init still applies to the new one.
        actionView.setImageResource(resId);
    }

    public void setNeedDivider(boolean needDivider) {
        // Only stores the flag; takes effect on the next onDraw pass.
        this.needDivider = needDivider;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needDivider) {
            paint.setStrokeWidth(1);
            paint.setColor(0xffd9d9d9);
            // The line sits on the last pixel row: y = height - 1 with a 1px stroke.
            canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth(), canvas.getHeight() - 1, paint);
        }
    }
}
