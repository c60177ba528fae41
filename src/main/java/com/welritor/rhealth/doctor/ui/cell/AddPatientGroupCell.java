/*
 * Builds a white horizontal header row with a fixed group-title label on the left and a clickable
 * text button on the right; callers attach the button's handler through setOnAddBtnClickListener.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

public class AddPatientGroupCell extends LinearLayout {

    /**
     * Kept as a field so setOnAddBtnClickListener can reach it after construction.
     */
    private TextView addPatientBtn;

    public AddPatientGroupCell(Context context) {
        this(context, null);
    }

    public AddPatientGroupCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddPatientGroupCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText("患者分组");
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        title.setTextColor(0xFF212121);
        title.setGravity(Gravity.CENTER_VERTICAL);
        // Weight 1 lets the title take the width the button leaves, which pushes the button to the
        // right edge.
        addView(title, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 1.0f, Gravity.CENTER, 16, 8, 16, 8));

        addPatientBtn = new TextView(context);
        addPatientBtn.setText("添加分组");
        addPatientBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        addPatientBtn.setTextColor(getResources().getColor(R.color.md_brown_400));
        addPatientBtn.setGravity(Gravity.CENTER_VERTICAL);
        // The selector background gives pressed feedback, and setClickable makes the text view
        // take touches.
        addPatientBtn.setBackgroundResource(R.drawable.list_selector);
        addPatientBtn.setClickable(true);

        addPatientBtn.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(4), AndroidUtilities.dp(8), AndroidUtilities.dp(4));
        addView(addPatientBtn, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 8, 8, 8, 8));
    }

    public void setOnAddBtnClickListener(OnClickListener onClickListener) {
        // Only the button gets the listener; taps elsewhere on the row are not handled here.
        addPatientBtn.setOnClickListener(onClickListener);
    }
}
