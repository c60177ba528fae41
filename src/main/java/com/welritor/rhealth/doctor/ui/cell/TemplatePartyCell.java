/*
 * Stacks a template entry on a white background: a row holding the title with a time beside it, a
 * one-line content preview, then a 1-unit divider. The constructor builds everything with initial
 * texts. setValue overwrites all three texts and decides whether the divider is drawn.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

public class TemplatePartyCell extends LinearLayout {

    private final TextView titleView;
    private final View lineView;
    private final LinearLayout titleLayout;
    private final TextView timeView;
    private final TextView contentView;

    public TemplatePartyCell(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.WHITE);

        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The 10 side margins here and on the content
        // line keep both rows aligned.
        addView(titleLayout, LayoutHelper.createLinear(-1, -2, Gravity.TOP, 10, 11, 10, 0));

        titleView = new TextView(context);
        titleView.setText("延年益寿膏");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTextColor(getResources().getColor(R.color.body_text_1));
        titleLayout.addView(titleView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 0, 0, 0, 0));

        timeView = new TextView(context);
        timeView.setText("2018-01-23");
        // Unlike the other texts, this size has no unit argument, so TextView treats 12 as scaled
        // sp and it follows the user's font-size setting.
        timeView.setTextSize(12);
        timeView.setTextColor(getResources().getColor(R.color.body_text_3));
        titleLayout.addView(timeView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 10, 0, 0, 0));

        contentView = new TextView(context);
        contentView.setText("");
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        contentView.setTextColor(getResources().getColor(R.color.body_text_1));
        contentView.setMaxLines(1);
        contentView.setSingleLine();
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        // Single-line with END ellipsizing keeps every entry one preview line tall, however long
        // the content is.
        addView(contentView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 10, 10, 10, 0));

        lineView = new View(context);
        lineView.setBackgroundColor(getResources().getColor(R.color.c1));
        addView(lineView, LayoutHelper.createLinear(-1, 1, Gravity.BOTTOM, 0, 11, 0, 0));
    }

    public void setValue(String title, String time, String content, Boolean show) {
        titleView.setText(title);
        timeView.setText(time);
        contentView.setText(content);
        // INVISIBLE keeps the divider and its 11 top margin in the layout, so an entry has the
        // same height with or without the line. A null show throws when it is unboxed.
        if (show) {
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.INVISIBLE);
        }
    }
}
