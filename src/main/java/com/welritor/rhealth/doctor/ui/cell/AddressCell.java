/*
 * Lays out a contact entry: a single-line name-and-gender line at the top left, an address of up
 * to two lines at the bottom left, and an optional chevron at the right edge. setValue fills all
 * three at once and decides whether the chevron shows.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

public class AddressCell extends FrameLayout {

    private TextView contactView;
    private TextView addressView;
    private ImageView actionView;

    public AddressCell(Context context) {
        this(context, null);
    }

    public AddressCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        contactView = new TextView(context);
        contactView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        contactView.setTextColor(0xFF212121);
        contactView.setMaxLines(1);
        contactView.setSingleLine();
        contactView.setEllipsize(TextUtils.TruncateAt.END);
        // The 40dp end margin keeps the text clear of the chevron on the right.
        addView(contactView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.START, 16, 8, 40, 8));

        addressView = new TextView(context);
        addressView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        addressView.setTextColor(getResources().getColor(R.color.body_text_2));
        addressView.setMaxLines(2);
        addressView.setEllipsize(TextUtils.TruncateAt.END);
        // A FrameLayout does not stack its children, so the 32dp top margin is what places the
        // address below the contact line.
        addView(addressView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START, 16, 32, 40, 8));

        actionView = new ImageView(context);
        actionView.setScaleType(ImageView.ScaleType.CENTER);
        actionView.setImageResource(R.drawable.ic_chevron_right_grey600_24dp);
        // Hidden until setValue asks for it.
        actionView.setVisibility(GONE);
        actionView.setColorFilter(0xFFD9D9D9);
        addView(actionView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 8, 0));
    }

    public void setValue(String name, String gender, String address, boolean need) {
        // Only the gender part gets the primary text color; the name keeps the view's own color.
        // Example: name "A" and gender "B" show "A B" with only "B" recolored.
        SpannableString spannableString = new SpannableString(gender);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_primary)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spanned = new SpannableStringBuilder(name);
        spanned.append(" ").append(spannableString);

        contactView.setText(spanned);
        addressView.setText(address);

        // need alone decides whether the chevron is shown.
        actionView.setVisibility(need ? VISIBLE : GONE);
    }
}
