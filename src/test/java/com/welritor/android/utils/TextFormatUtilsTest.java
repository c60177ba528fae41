package com.welritor.android.utils;

import android.app.Application;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import com.welritor.android.AndroidUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextFormatUtilsTest {

    @Test
    public void tagsBecomeSpansOnTheTextBetweenThem() {
        SpannableStringBuilder text = AndroidUtilities.replaceTags(
                "a<b>xy</b><br><c#ff0000>red</c#> <c0xff00ff00>green</c0x> <a href=\"http://h.example/p\">link</a>");
        assertEquals("axy\nred green link", text.toString());
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("xy", span(text, bold));
        ForegroundColorSpan[] colors = text.getSpans(0, text.length(), ForegroundColorSpan.class);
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
        SpannableStringBuilder text = TextFormatUtils.replaceTags("<c#zz>x</c#>");
        assertEquals("<c#zz>x</c#>", text.toString());
        assertEquals(0, text.getSpans(0, text.length(), Object.class).length);
    }

    private static String span(SpannableStringBuilder text, Object span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }
}
