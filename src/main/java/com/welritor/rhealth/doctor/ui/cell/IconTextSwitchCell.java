/*
 * Builds a horizontal toggle row: a tinted icon, a title taking the spare width, and a switch at
 * the end. The switch ignores touch and focus, so the whole row takes the tap while the caller
 * flips state with setChecked and reads it back with isChecked. setNeedDivider lets onDraw draw a
 * bottom line.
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

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.Switch;
import com.welritor.rhealth.doctor.R;

public class IconTextSwitchCell extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;
    private Switch mSwitch;

    private final Paint paint = new Paint();

    private boolean needDivider = false;

    public IconTextSwitchCell(Context context) {
        super(context);
        init(context);
    }

    public IconTextSwitchCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IconTextSwitchCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        iconView=new ImageView(context);
        iconView.setImageResource(R.drawable.ic_comment_white_24dp);
        iconView.setColorFilter(getResources().getColor(R.color.theme_primary));
        addView(iconView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,16,16,16,16));
        titleView=new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextColor(0xff212121);
        addView(titleView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1f));
        mSwitch =new Switch(context);
        // Keeps the switch from mirroring the row's pressed or focused state.
        mSwitch.setDuplicateParentStateEnabled(false);
        mSwitch.setFocusable(false);
        mSwitch.setFocusableInTouchMode(false);
        // Not clickable or focusable, so taps go to the row; the switch changes state only through
        // setChecked.
        mSwitch.setClickable(false);
        addView(mSwitch, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, Gravity.CENTER,16,0,16,0));

    }


    public void setIcon(int resId){
        iconView.setImageResource(resId);
    }

    public void setTitle(CharSequence title){
        titleView.setText(title);
    }

    public void setChecked(boolean checked) {
        // Only sets the state; a click handler on the row has to call this to toggle.
        mSwitch.setChecked(checked);
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needDivider) {
            // The stroke is dp(1) wide and centered on y = height, the bottom edge, unlike the 1px
            // line at height - 1 in the other cells.
            paint.setStrokeWidth(AndroidUtilities.dp(1));
            paint.setColor(0xffd9d9d9);
            canvas.drawLine(0, canvas.getHeight(), canvas.getWidth(), canvas.getHeight(), paint);
        }
    }
}
