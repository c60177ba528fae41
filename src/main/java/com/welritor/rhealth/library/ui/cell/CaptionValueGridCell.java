/*
 * Stacks a single-line caption above a ValueGridView in a vertical layout. setTitle sets the
 * caption, and bindValue passes a list of values straight to the grid or, with no argument, binds
 * a fixed list of four entries.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.library.ui.components.ValueGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 大标题和数字表格
 */
public class CaptionValueGridCell extends LinearLayout {

    private TextView captionView;
    private ValueGridView valueGridView;

    public CaptionValueGridCell(Context context) {
        super(context);
        init(context);
    }

    public CaptionValueGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CaptionValueGridCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        captionView = new TextView(context);
        captionView.setTextColor(0xDE000000);
        AndroidUtilities.setTextSize(captionView, 16);
        captionView.setSingleLine(true);
        captionView.setEllipsize(TextUtils.TruncateAt.END);
        captionView.setGravity(Gravity.CENTER_VERTICAL);
        // The caption is inset 16dp on the left but the grid only 8dp, so the grid's box starts
        // 8dp further left than the caption text.
        addView(captionView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 8, 8, 8));

        valueGridView = new ValueGridView(context);
        addView(valueGridView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));
    }

    public void setTitle(CharSequence title) {
        captionView.setText(title);
    }

    public void bindValue(List<ValueGridView.Value> values) {
        valueGridView.bindValue(values);
    }

    public void bindValue() {
        // Each call builds a new list of four entries with the same caption and unit, three
        // holding 120 and one holding 33, and binds it like any other list.
        List<ValueGridView.Value> list = new ArrayList<>();

        list.add(new ValueGridView.Value("高压", "120", "mmHg"));
        list.add(new ValueGridView.Value("高压", "120", "mmHg"));
        list.add(new ValueGridView.Value("高压", "33", "mmHg"));
        list.add(new ValueGridView.Value("高压", "120", "mmHg"));
        valueGridView.bindValue(list);
    }
}
