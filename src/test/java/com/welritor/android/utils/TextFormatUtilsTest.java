/*
 * Exercises the markup-to-span helpers. replaceTags drops the tags and puts bold, colour and URL
 * spans on the text between them. Malformed markup comes back as plain text with no spans at all.
 * A label TextView is rendered into a baseline-aligned image span sized to its measured bounds.
 */
package com.welritor.android.utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.XImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TextFormatUtilsTest {

    @Test
    public void tagsBecomeSpansOnTheTextBetweenThem() {
        // Covers each tag form. The hash colour form, written with six hex digits, comes back as
        // 0xffff0000 with an opaque alpha added, while the 0x form is taken as a full ARGB value.
        SpannableStringBuilder text = AndroidUtilities.replaceTags(
                "a<b>xy</b><br><c#ff0000>red</c#> <c0xff00ff00>green</c0x> <a href=\"http://h.example/p\">link</a>");
        // The tags vanish and br becomes a newline, so only the visible characters remain.
        assertEquals("axy\nred green link", text.toString());
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("xy", span(text, bold));
        ForegroundColorSpan[] colors = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // The test relies on getSpans returning the red span before the green one.
        assertEquals("red", span(text, colors[0]));
        assertEquals(0xffff0000, colors[0].getForegroundColor());
        assertEquals("green", span(text, colors[1]));
        assertEquals(0xff00ff00, colors[1].getForegroundColor());
        URLSpan url = text.getSpans(0, text.length(), URLSpan.class)[0];
        assertEquals("link", span(text, url));
        assertEquals("http://h.example/p", url.getURL());
    }

    @Test
    public void malformedMarkupComesBackAsPlainText() {
        // zz is not a hex colour, so the whole string, tags included, is kept verbatim.
        SpannableStringBuilder text = TextFormatUtils.replaceTags("<c#zz>x</c#>");
        assertEquals("<c#zz>x</c#>", text.toString());
        assertEquals(0, text.getSpans(0, text.length(), Object.class).length);
    }

    @Test
    public void labelViewIsDrawnIntoABaselineImageSpanOfItsSize() {
        TextView label = new TextView(RuntimeEnvironment.getApplication());
        label.setText("tag");
        label.setPadding(4, 2, 4, 2);
        SpannableString text = new SpannableString("x tag");
        // The span is built from the label before it is placed, so its drawable bounds come from
        // the label's own measurement.
        XImageSpan span = TextSpannableStringUtils.createImageSpanForLabel(label);
        TextSpannableStringUtils.setImageSpan(text, span, 2, 5);

        assertEquals(ImageSpan.ALIGN_BASELINE, span.getVerticalAlignment());
        assertEquals(label.getMeasuredWidth(), span.getDrawable().getBounds().width());
        assertEquals(label.getMeasuredHeight(), span.getDrawable().getBounds().height());
        // The padding adds 4 on each side, 8 in all, so a width above 8 shows the text itself was
        // measured in.
        assertTrue(label.getMeasuredWidth() > 8);
        assertEquals(2, text.getSpanStart(span));
    }

    /**
     * Returns the characters a span covers, for comparing span placement by content.
     */
    private static String span(SpannableStringBuilder text, Object span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }
}
