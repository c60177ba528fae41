/*
 * Turns a small tag markup into a styled SpannableStringBuilder. Bits of a flag mask choose the
 * passes: line-break tags become newlines, then bold, colour and link tags are stripped and
 * replaced by spans over the text they enclosed. Each pass removes all its tag pairs while
 * recording offsets, then attaches its spans, so later passes' removals shift those spans along
 * with the text. Any exception is logged and the input is returned unprocessed.
 */
package com.welritor.android.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import com.welritor.android.log.FileLog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatUtils {

    /**
     * Bit values combined with OR to pick passes; FLAG_TAG_ALL is 0x0F, enabling all four.
     */
    public static final int FLAG_TAG_BR = 0x01;
    public static final int FLAG_TAG_BOLD = 0x02;
    public static final int FLAG_TAG_COLOR = 0x04;
    public static final int FLAG_TAG_URL = 0x08;
    public static final int FLAG_TAG_ALL = FLAG_TAG_BR | FLAG_TAG_BOLD | FLAG_TAG_COLOR | FLAG_TAG_URL;

    public static SpannableStringBuilder replaceTags(String text) {
        return replaceTags(text, FLAG_TAG_ALL);
    }

    public static SpannableStringBuilder replaceTags(String text, int tagFlag) {
        try {
            StringBuilder stringBuilder = new StringBuilder(text);
            if ((tagFlag & FLAG_TAG_BR) != 0) {
                int index;
                // The search restarts from the beginning after each replacement, so "a<br>b<br/>c"
                // ends as "a\nb\nc".
                while ((index = stringBuilder.indexOf("<br>")) != -1) {
                    stringBuilder.replace(index, index + 4, "\n");
                }
                while ((index = stringBuilder.indexOf("<br/>")) != -1) {
                    stringBuilder.replace(index, index + 5, "\n");
                }
            }

            // From here edits go through the spannable builder, which moves already attached spans
            // when text before them is removed.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(stringBuilder);
            ArrayList<Integer> bolds = new ArrayList<>();
            if ((tagFlag & FLAG_TAG_BOLD) != 0) {
                int start;
                int end;
                while (true) {
                    // Each round removes the first "<b>", then the first "</b>"; "a<b>bc</b>d"
                    // becomes "abcd" with offsets 1 and 3, so "bc" is bold.
                    start = spannableStringBuilder.toString().indexOf("<b>");
                    if (start == -1) {
                        break;
                    }
                    spannableStringBuilder.replace(start, start + 3, "");

                    end = spannableStringBuilder.toString().indexOf("</b>");
                    if (end == -1) {
                        // Without a closing tag, the next opening tag is taken as the end; when
                        // neither exists, replace gets -1, throws, and the catch returns the input
                        // unchanged.
                        end = spannableStringBuilder.toString().indexOf("<b>");
                    }
                    spannableStringBuilder.replace(end, end + 4, "");
                    bolds.add(start);
                    bolds.add(end);
                }
                // Offsets are stored as start/end pairs, so pair i sits at indexes 2i and 2i+1.
                for (int i = 0; i < bolds.size() / 2; i++) {
                    StyleSpan span = new StyleSpan(Typeface.BOLD);
                    spannableStringBuilder.setSpan(span, bolds.get(i * 2), bolds.get(i * 2 + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            ArrayList<Integer> colors = new ArrayList<>();
            if ((tagFlag & FLAG_TAG_COLOR) != 0) {
                int start;
                int end;
                while (true) {
                    // For "<c#RRGGBB>text</c#>", dropping "<c" leaves "#RRGGBB>" at start, so the
                    // substring up to ">" is the colour string for Color.parseColor.
                    start = spannableStringBuilder.toString().indexOf("<c#");
                    if (start == -1) {
                        break;
                    }
                    spannableStringBuilder.replace(start, start + 2, "");

                    end = spannableStringBuilder.toString().indexOf(">", start);
                    int color = Color.parseColor(spannableStringBuilder.toString().substring(start, end));
                    spannableStringBuilder.replace(start, end + 1, "");

                    end = spannableStringBuilder.toString().indexOf("</c#>");
                    spannableStringBuilder.replace(end, end + 5, "");

                    // Entries are triples of start, end and colour, read back at indexes 3i, 3i+1
                    // and 3i+2.
                    colors.add(start);
                    colors.add(end);
                    colors.add(color);
                }
                for (int i = 0; i < colors.size() / 3; i++) {
                    ForegroundColorSpan span = new ForegroundColorSpan(colors.get(i * 3 + 2));
                    spannableStringBuilder.setSpan(span, colors.get(i * 3), colors.get(i * 3 + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                colors.clear();
                while (true) {
                    // For "<c0xAARRGGBB>text</c0x>", the digits are parsed as a long and narrowed
                    // to int, since FFFF0000 (4294901760) exceeds int range and narrows to -65536,
                    // the same ARGB bits.
                    start = spannableStringBuilder.toString().indexOf("<c0x");
                    if (start == -1) {
                        break;
                    }
                    spannableStringBuilder.replace(start, start + 4, "");

                    end = spannableStringBuilder.toString().indexOf(">", start);
                    int color = (int) Long.parseLong(spannableStringBuilder.toString().substring(start, end), 16);
                    spannableStringBuilder.replace(start, end + 1, "");

                    end = spannableStringBuilder.toString().indexOf("</c0x>");
                    spannableStringBuilder.replace(end, end + 6, "");

                    colors.add(start);
                    colors.add(end);
                    colors.add(color);
                }
                for (int i = 0; i < colors.size() / 3; i++) {
                    ForegroundColorSpan span = new ForegroundColorSpan(colors.get(i * 3 + 2));
                    spannableStringBuilder.setSpan(span, colors.get(i * 3), colors.get(i * 3 + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            ArrayList<Integer> urls = new ArrayList<>();
            ArrayList<String> urlPaths = new ArrayList<>();
            if ((tagFlag & FLAG_TAG_URL) != 0) {
                // Matches an optional scheme, "://", then characters other than whitespace, comma,
                // quotes, parentheses, '^' and '|', so a URL stops at an attribute's closing
                // quote.
                Pattern patternUrl = Pattern.compile("((https|http|ftp|rtsp|mms)?:\\/\\/)[^\\s,^('|\")]+");
                int start;
                while ((start = spannableStringBuilder.toString().indexOf("<a")) != -1) {

                    int end = spannableStringBuilder.toString().indexOf(">", start);
                    String url = spannableStringBuilder.toString().substring(start, end + 1);
                    Matcher matcher = patternUrl.matcher(url);

                    if (matcher.find()) {
                        url = matcher.group();
                    }

                    // urlPaths holds one entry per link and urls two offsets per link, so link i
                    // pairs urlPaths i with urls 2i and 2i+1.
                    urlPaths.add(url);
                    spannableStringBuilder.replace(start, end + 1, "");

                    end = spannableStringBuilder.toString().indexOf("</a>");
                    spannableStringBuilder.replace(end, end + 4, "");
                    urls.add(start);
                    urls.add(end);
                }
                for (int i = 0; i < urls.size() / 2; i++) {
                    URLSpan span = new URLSpan(urlPaths.get(i));
                    spannableStringBuilder.setSpan(span, urls.get(i * 2), urls.get(i * 2 + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            return spannableStringBuilder;
        } catch (Exception e) {
            // The partly built result is dropped; the original text is wrapped as is, so even
            // "<br>" stays literal.
            FileLog.e("welritor", e);
        }
        return new SpannableStringBuilder(text);
    }

}
