/*
 * Lays out a remark section: a header row with a title and a grey label beside it, then a
 * container set up with dividers that holds the remark editor. Every view is created once in init
 * and kept in a private field.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.materialedittext.MaterialEditText;
import com.welritor.rhealth.doctor.R;

public class RemarksCell extends LinearLayout {
    private TextView titleView;
    private TextView actionView;
    private MaterialEditText editText;

    public RemarksCell(Context context) {
        this(context, null);
    }

    public RemarksCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain here, so init runs exactly once whichever
     * constructor is used.
     */
    public RemarksCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setText("备注");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTextColor(0xff212121);
        titleContainer.addView(titleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 16, 8, 16, 8));
        actionView = new TextView(context);
        actionView.setText("【选填】");
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        actionView.setTextColor(getResources().getColor(R.color.body_text_3));
        // A zero left margin keeps the label right after the title, since the title already
        // carries a 16dp right margin.
        titleContainer.addView(actionView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 8, 16, 8));

        FrameLayoutWithDivider haveDividerContainer = new FrameLayoutWithDivider(context);
        haveDividerContainer.setNeedDivider_top(true);
        // Both divider flags are turned on, and only the bottom one is given a color,
        // Color.LTGRAY.
        haveDividerContainer.setNeedDivider_bottom(true, Color.LTGRAY);
        addView(haveDividerContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        editText = new MaterialEditText(context);
        // A limit of 50 characters is passed to the editor.
        editText.setMaxCharacters(50);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        editText.setHint("请填写备注");
        // The alpha byte 0x00 makes the underline fully transparent, so only the container's
        // dividers show as border lines around the field.
        editText.setUnderlineColor(0x00ffffff);
        haveDividerContainer.addView(editText, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT, 16, 16, 16, 16));
    }
}
