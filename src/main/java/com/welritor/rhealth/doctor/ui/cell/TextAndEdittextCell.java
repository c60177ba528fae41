/*
 * Pairs a label with a MaterialEditText in one white horizontal row of fixed dp(70) height.
 * setTitle fills the label, and setValue and setHind write into the editor. Callers set the cell
 * up through these setters and later read what the user typed with getContent.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

public class TextAndEdittextCell extends LinearLayout {
    private TextView nameView;
    private MaterialEditText materialEditText;

    public TextAndEdittextCell(Context context) {
        super(context);
        initView(context);
    }

    public TextAndEdittextCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextAndEdittextCell(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        setBackgroundColor(Color.WHITE);

        nameView = new TextView(context);
        nameView.setTextColor(getResources().getColor(R.color.body_text_1));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);


        materialEditText = new MaterialEditText(context);
        materialEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        materialEditText.setTextColor(getResources().getColor(R.color.body_text_1));
        // This is the default hint; setHind replaces it.
        materialEditText.setHint("模板名称不能为空，不能重复");

        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        addView(nameView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 12, 0, 8, 0));
        // MATCH_PARENT after a wrap-content label gives the editor the remaining width, and the 32
        // right margin keeps it off the edge.
        addView(materialEditText, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 0, 4, 32, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row is always exactly dp(70) tall; its width comes from the parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(70), MeasureSpec.EXACTLY));
    }

    public void setTitle(CharSequence title) {
        nameView.setText(title);
    }

    /**
     * Returns the editor's current text as a String, so an empty field gives "".
     */
    public String getContent() {
        return materialEditText.getText().toString();
    }

    public void setValue(CharSequence value) {
        materialEditText.setText(value);
    }

    public void setHind(CharSequence hint) {
        materialEditText.setHint(hint);
    }
}
