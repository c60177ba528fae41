/*
 * Static helpers that each attach one span to a caller-supplied SpannableString over [start, end),
 * every one with exclusive-exclusive flags, so text inserted at either edge is left unstyled. The
 * remaining method draws a View into a bitmap and wraps it as an image span for inline use.
 */
package com.welritor.android.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.welritor.android.ui.Components.XImageSpan;

public class TextSpannableStringUtils {
	public static void setTypefaceSpan(SpannableString spannableString,String family,
	                                   int start, int end) {
		TypefaceSpan typefaceSpan = new TypefaceSpan(family);
		spannableString.setSpan(typefaceSpan,start,end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	/**
	 * proportion scales text size relative to the surrounding text, so 0.5f halves it.
	 */
	public static void setRelativeSizeSpan(SpannableString spannableString,float proportion,
	                                       int start, int end) {
		RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(proportion);
		spannableString.setSpan(relativeSizeSpan,start,end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public static void setBackgroundColorSpan(SpannableString spannableString, int backgroundColor,
			int start, int end) {
		BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(
				backgroundColor);
		spannableString.setSpan(backgroundColorSpan, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	public static void setForegroundColorSpan(SpannableString spannableString, int foregroundColor,
			int start, int end) {
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(foregroundColor);
		spannableString.setSpan(foregroundColorSpan, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	/**
	 * style takes a Typeface style constant such as Typeface.BOLD or Typeface.ITALIC.
	 */
	public static void setStyleSpan(SpannableString spannableString, int style,
			int start, int end) {
		StyleSpan styleSpan = new StyleSpan(style);
		spannableString.setSpan(styleSpan, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public static void setUnderlineSpan(SpannableString spannableString,
			int start, int end) {
		UnderlineSpan underlineSpan = new UnderlineSpan();
		spannableString.setSpan(underlineSpan, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public static void setStrikethroughSpan(SpannableString spannableString,
			int start, int end) {
		StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
		spannableString.setSpan(strikethroughSpan, start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	public static void setSubscriptSpan(SpannableString spannableString,
			int start, int end) {
		SubscriptSpan subscriptSpan = new SubscriptSpan();
		spannableString.setSpan(subscriptSpan, start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	public static void setSuperscriptSpan(SpannableString spannableString,
			int start, int end) {
		SuperscriptSpan superscriptSpan = new SuperscriptSpan();
		spannableString.setSpan(superscriptSpan, start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	public static void setURLSpan(SpannableString spannableString,
			String url,int start, int end) { 
		URLSpan urlSpan = new URLSpan(url);
		spannableString.setSpan(urlSpan, start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	/**
	 * Attaches the caller's own span instance; a span already on this string is moved to the new
	 * range rather than added twice.
	 */
	public static void setURLSpan(SpannableString spannableString,
			URLSpan urlSpan,int start, int end) { 
		spannableString.setSpan(urlSpan, start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	public static void setImageSpan(SpannableString spannableString,
			ImageSpan imageSpan,int start, int end) { 
		spannableString.setSpan(imageSpan, start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

    /**
     * Renders the given view into a bitmap and wraps it in an image span.
     */
    public static XImageSpan createImageSpanForLabel(View item) {
        // UNSPECIFIED on both axes lets the view take its own desired size, and layout applies
        // that size, so getWidth and getHeight below return the measured values; a view measuring
        // zero wide or high makes createBitmap throw.
        item.measure(View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        item.layout(0, 0, item.getMeasuredWidth(),
                item.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // Shifting by the negative scroll offset draws the scrolled content at the bitmap's
        // origin.
        canvas.translate(-item.getScrollX(), -item.getScrollY());
        item.draw(canvas);
        // The bitmap was drawn directly above, so it does not depend on the drawing cache that
        // these calls enable and then release.
        item.setDrawingCacheEnabled(true);
        item.destroyDrawingCache();

        // ImageSpan sizes itself from the drawable's bounds, so they span the full bitmap;
        // ALIGN_BASELINE puts the image's bottom on the text baseline.
        BitmapDrawable drawable = new BitmapDrawable(b);
        drawable.setBounds(0, 0, b.getWidth(), b.getHeight());
        XImageSpan imageSpan = new XImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        return imageSpan;
    }
}
