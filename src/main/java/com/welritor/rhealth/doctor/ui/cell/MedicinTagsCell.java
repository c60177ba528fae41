/*
 * Shows medicine names as inline chip images inside a single TextView. Each name is inflated into
 * a small label layout and turned into an image span. That span is attached to a two-character
 * placeholder appended to a SpannableStringBuilder, so the chips wrap like text. Input comes
 * either as a semicolon-separated string or as a list. The string form hides the text view when
 * the input is empty, while the list form only replaces the text. The inner wrapper assigns the
 * outer tagsView field while it is built, so setTagsText works only after construction.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.XImageSpan;
import com.welritor.android.utils.TextSpannableStringUtils;
import com.welritor.rhealth.doctor.R;

import java.util.List;

public class MedicinTagsCell extends LinearLayout {

    /**
     * Assigned inside TagLayout.init, not by this class's own init.
     */
    private TextView tagsView;

    public MedicinTagsCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MedicinTagsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MedicinTagsCell(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        TagLayout layout = new TagLayout(context);
        addView(layout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
    }

    private class TagLayout extends LinearLayout {

        public TagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        public TagLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public TagLayout(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            setOrientation(VERTICAL);
            tagsView = new TextView(context);
            tagsView.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12),
                    AndroidUtilities.dp(4));
            addView(tagsView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 1f));
            setWillNotDraw(false);
        }

    }

    /**
     * Splits on ";" and skips empty pieces, so "A;;B;" yields two chips. Null or empty input
     * returns an empty builder.
     */
    private static SpannableStringBuilder createChipDefaultLabel(String labelStr) {
        SpannableStringBuilder chipLabel = new SpannableStringBuilder("");
        if (TextUtils.isEmpty(labelStr)) {
            return chipLabel;
        }
        String[] labelArray = labelStr.split(";");
        for (String label : labelArray) {
            if (!TextUtils.isEmpty(label)) {
                XImageSpan imageSpan = createImageSpanForLabel(label, R.layout.medicine_label_cell, 0);
                chipLabel.append("<<");
                // The image span covers exactly the two "<<" characters just appended, so the chip
                // image is drawn in place of them.
                chipLabel.setSpan(imageSpan, chipLabel.length() - "<<".length(), chipLabel.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A new red foreground span is added on each pass. It runs from 0 to the start of
                // the newest placeholder, so with three labels the spans cover 0, 2 and 4
                // characters.
                chipLabel.setSpan(new ForegroundColorSpan(Color.RED), 0, chipLabel.length() - "<<".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return chipLabel;
    }

    /**
     * Unlike the string form, this form does not filter elements, so an empty string in the list
     * still produces a chip. A null or empty list returns an empty builder, and the append of ""
     * leaves it unchanged.
     */
    private static SpannableStringBuilder createChipDefaultLabel(List<String> labels) {
        SpannableStringBuilder chipLabel = new SpannableStringBuilder("");
        if (labels != null && labels.size() > 0) {
            for (String label : labels) {
                XImageSpan imageSpan = createImageSpanForLabel(label, R.layout.medicine_label_cell, 0);
                chipLabel.append("<<");
                chipLabel.setSpan(imageSpan, chipLabel.length() - "<<".length(), chipLabel.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                chipLabel.setSpan(new ForegroundColorSpan(Color.RED), 0, chipLabel.length() - "<<".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            chipLabel.append("");
        }

        return chipLabel;
    }

    /**
     * Inflates the label layout with no parent through the application context, so layout
     * parameters on the XML root are not applied. A colorRes of 0 keeps the layout's own
     * background, and both callers pass 0.
     */
    private static XImageSpan createImageSpanForLabel(String text, int layout, @ColorRes int colorRes) {
        LayoutInflater mInflater = (LayoutInflater) ApplicationLoader.applicationContext
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View labelView = mInflater.inflate(layout, null);
        TextView labelText = (TextView) labelView.findViewById(R.id.medicineText);
        if (colorRes != 0) {
            labelText.setBackgroundResource(colorRes);
        }
        labelText.setText(text);
        return TextSpannableStringUtils.createImageSpanForLabel(labelView);
    }


    /**
     * Null or empty input hides the text view. Any other input makes it visible again before
     * setting the chips.
     */
    public void setTagsText(String tags) {
        if (TextUtils.isEmpty(tags)) {
            tagsView.setVisibility(GONE);
        } else {
            tagsView.setVisibility(VISIBLE);
            tagsView.setText(createChipDefaultLabel(tags));
        }
    }

    /**
     * Leaves visibility unchanged, so if an earlier string call hid the view, it stays hidden even
     * when this list is non-empty.
     */
    public void setTagsText(List<String> tags) {
        tagsView.setText(createChipDefaultLabel(tags));
    }
}
