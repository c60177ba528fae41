/*
 * Quantity entry for one drug: title and info lines above an InputCountCell, with a unit price and
 * a running subtotal. Each text change in the input calls setTotal, which multiplies price by the
 * current count and formats the result with two decimals. setPrice parses and stores the price and
 * then recomputes the subtotal. Until setPrice is called, price is 0, so the subtotal reads 0.00.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

import java.text.DecimalFormat;

public class DrugInputCell extends LinearLayout {
    private InputCountCell inputCell;
    /**
     * The parsed unit price; setTotal uses only this and the count.
     */
    private double price;
    /**
     * Always two decimals with the default rounding mode, so 37.5 formats as "37.50" and 4 as
     * "4.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private TextView priceView;
    private TextView totalView;
    private TextView titleView;
    private TextView infoView;

    public DrugInputCell(Context context) {
        this(context, null);
    }

    public DrugInputCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrugInputCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setMaxLines(1);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(0xff212121);
        titleView.setTextSize(1, 18);
        addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,LayoutHelper.WRAP_CONTENT,16,8,16,8));
        infoView = new TextView(context);
        infoView.setMaxLines(1);
        infoView.setSingleLine();
        infoView.setEllipsize(TextUtils.TruncateAt.END);
        infoView.setTextColor(getResources().getColor(R.color.body_text_3));
        infoView.setTextSize(1, 14);
        addView(infoView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,LayoutHelper.WRAP_CONTENT,16,0,16,8));
        priceView = new TextView(context);
        priceView.setMaxLines(1);
        priceView.setSingleLine();
        priceView.setEllipsize(TextUtils.TruncateAt.END);
        priceView.setTextColor(0xff212121);
        priceView.setTextSize(1, 16);
        inputCell = new InputCountCell(context);
        // Passes 999 to the input as its maximum.
        inputCell.setMax(999);
        addView(inputCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,LayoutHelper.WRAP_CONTENT));
        totalView = new TextView(context);
        totalView.setMaxLines(1);
        totalView.setSingleLine();
        totalView.setEllipsize(TextUtils.TruncateAt.END);
        totalView.setTextColor(0xff212121);
        totalView.setTextSize(1, 16);
        // Recomputes the subtotal after each change to the input text, so it tracks typing without
        // a separate call.
        inputCell.setOnTextChangeListener(new InputCountCell.OnTextChangeListener() {
            @Override
            public void onTextChange(CharSequence s) {
                setTotal();
            }
        });
    }

    public void setTitle(CharSequence value){
        titleView.setText(value);
    }

    public void setInfo(CharSequence value){
        infoView.setText(value);
    }

    public int getCount(){
        return inputCell.getCount();
    }

    public void setCount(int value){
        inputCell.setCount(value);
    }

    public void setPrice(CharSequence value){
        // value must parse as a double, such as "12.5". Text such as "￥12.5" or an empty string
        // makes parseDouble throw NumberFormatException before any view is updated.
        price = Double.parseDouble(value.toString());
        // The label shows value exactly as given, while the subtotal uses the parsed double, so
        // "12.50" stays "12.50" here.
        SpannableString amountSpan = new SpannableString(new StringBuilder().append("￥").append(value).toString());
        amountSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.md_red_300)), 0, amountSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("单价： ");
        stringBuilder.append(amountSpan);
        priceView.setText(stringBuilder);
        // Refreshes the subtotal immediately, because a count may already have been set before the
        // price.
        setTotal();
    }

    public void setTotal(){
        // For price 12.5 and count 3 the total is 37.5, shown as "￥37.50" in the same red span as
        // the unit price.
        double total = price*getCount();
        SpannableString amountSpan = new SpannableString(new StringBuilder().append("￥").append(decimalFormat.format(total)).toString());
        amountSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.md_red_300)), 0, amountSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("小计： ");
        stringBuilder.append(amountSpan);
        totalView.setText(stringBuilder);
    }

    public void setSelectAllOnFocus(boolean value){
        inputCell.setSelectAllOnFocus(value);
    }

    public void showKeyboard(){
        inputCell.showKeyboard();
    }

}
