/*
 * Extends the lookup input; createValue still gives the parent's labels. The static helpers turn
 * label text into a chip string. Each label is drawn into a LabelCell view, converted to an
 * XImageSpan, and placed over a two-character placeholder appended to a SpannableStringBuilder.
 */
package com.welritor.xsupport.ui.input.template;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.welritor.android.ApplicationLoader;
import com.welritor.android.ui.Components.XImageSpan;
import com.welritor.android.utils.TextSpannableStringUtils;
import com.welritor.xsupport.ui.cell.LabelCell;

import java.util.List;

public class MutexLookupTemplate extends LookupTemplate {

    @Override
    public CharSequence createValue() {
        return super.createValue();
    }

    /**
     * Takes the labels as a list; a null or empty list gives an empty builder.
     */
    private static SpannableStringBuilder createChipDefaultLabel(List<String> label) {
        SpannableStringBuilder text = new SpannableStringBuilder("");
        if (label != null && label.size() > 0) {
            for (String s : label) {
                XImageSpan imgSpan = createImageSpanForLabel(ApplicationLoader.applicationContext, s, 0);
                text.append("<<");
                // The image span covers the two placeholder characters just appended. The color
                // span then covers everything before them, so each earlier chip also gets the
                // fixed ARGB foreground color.
                text.setSpan(imgSpan, text.length() - 2, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(0xffff0000), 0, text.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else {
            text.append("");
        }
        return text;
    }

    private static SpannableStringBuilder createChipDefaultLabel(String label) {
        SpannableStringBuilder text = new SpannableStringBuilder("");
        if (TextUtils.isEmpty(label)) {
            return text;
        }
        // Splits on semicolons and skips empty pieces, so "x;;y" gives two chips.
        String[] split = label.split(";");
        for (String s : split) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            XImageSpan imgSpan = createImageSpanForLabel(ApplicationLoader.applicationContext, s, 0);
            text.append("<<");
            text.setSpan(imgSpan, text.length() - 2, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(0xffff0000), 0, text.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * A backgroundResId of 0 leaves the cell's background as it is; any other id replaces it
     * before the text is set.
     */
    private static XImageSpan createImageSpanForLabel(Context context, String label, int backgroundResId) {
        LabelCell labelCell = new LabelCell(context);
        TextView textView = labelCell.getTextView();
        if (backgroundResId != 0) {
            textView.setBackgroundResource(backgroundResId);
        }
        textView.setText(label);
        return TextSpannableStringUtils.createImageSpanForLabel(labelCell);
    }

}
