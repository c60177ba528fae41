/*
 * Builds a fixed, white notice of three horizontally centred text lines. The first is a title with
 * a recoloured span, followed by a patient-information checklist and a prescription-information
 * checklist. All text is set in the constructor; the only later change is replacing the title
 * through setValue.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

public class PhotoNoteCell extends LinearLayout{
    private final TextView titleView;
    private final TextView patientsView;
    private final TextView prescriptionView;

    public PhotoNoteCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        SpannableString string = new SpannableString("照片必须包含以下内容才可生成电子处方");
        // The span covers characters 2 through 5 (the end index 6 is exclusive) in the theme
        // primary text colour. The colour set on the next lines applies to the rest, because a
        // ForegroundColorSpan overrides the view's text colour for its range.
        string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_primary_text)),2,6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(string);
        // The single-argument setTextSize is in sp, unlike the explicit dip units used in the
        // sibling cells.
        titleView.setTextSize(13);
        titleView.setTextColor(getResources().getColor(R.color.c4));
        addView(titleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,LayoutHelper.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL,0,3,0,0));

        patientsView = new TextView(context);
        patientsView.setText("患者信息： 姓名  电话（重要） 性别 年龄");
        patientsView.setTextSize(14);
        patientsView.setTextColor(getResources().getColor(R.color.c6));
        addView(patientsView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,LayoutHelper.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL,0,3,0,0));

        prescriptionView = new TextView(context);
        prescriptionView.setText("处方信息： 主诉及辩证 药方 用法用量 签名");
        prescriptionView.setTextSize(14);
        prescriptionView.setTextColor(getResources().getColor(R.color.c6));
        // Only the last line has a bottom margin, giving the cell 5dp of space below its content.
        addView(prescriptionView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,LayoutHelper.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL,0,3,0,5));
    }

    /**
     * This replaces the whole title, including the built-in coloured span. Callers must put any
     * highlighting into the string they pass.
     */
    public void setValue(SpannableString string){
        titleView.setText(string);
    }
}
