/*
 * Builds the update dialog's content in code: a one-line title, a divider, scrolling body text, a
 * second divider, and a row of two equal buttons split by a vertical line. Callers chain setTitle
 * and setInfo, then finish with setBtn. setBtn sets both button labels and the listener that the
 * two clicks forward to, and clicks before it do nothing.
 */
package com.welritor.sdk.track.ui.cell;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.sdk.track.R;

import rx.functions.Action1;

public class UpdateDialogCell extends LinearLayout {
    private TextView titleView;
    private TextView infoView;
    private TextView cancelBtn;
    private TextView doneBtn;

    /**
     * Stays null until setBtn; both click handlers check for null.
     */
    private OnBtnClickListener onBtnClickListener;

    public UpdateDialogCell(Context context) {
        this(context, null);
    }

    public UpdateDialogCell(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateDialogCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        setOrientation(VERTICAL);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTextColor(0xff212121);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Long app names are cut to one line with an ellipsis at the end.
        addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 12, 16, 12));

        View view = new View(context);
        view.setBackgroundColor(0xffD9D9D9);
        // Full width and 1 pixel high, because this addView overload takes raw width and height.
        addView(view, LayoutHelper.MATCH_PARENT, 1);


        ScrollView scrollView = new ScrollView(context);
        // Weight 1 gives the body the space left in the dialog, so a long note scrolls while the
        // title and buttons stay in place.
        addView(scrollView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 1.0f));


        infoView = new TextView(context);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        infoView.setTextColor(0xff212121);
        infoView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        // -1 and -2 are match-parent and wrap-content: the text spans the full width and is as
        // tall as its content.
        scrollView.addView(infoView, LayoutHelper.createFrame(-1, -2.0f));


        View bottomLine = new View(context);
        bottomLine.setBackgroundColor(0xffD9D9D9);
        addView(bottomLine, LayoutHelper.MATCH_PARENT, 1);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(HORIZONTAL);

        addView(layout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        cancelBtn = new TextView(context);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancelBtn.setTextColor(0xff212121);
        cancelBtn.setMaxLines(1);
        cancelBtn.setEllipsize(TextUtils.TruncateAt.END);
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setBackgroundResource(R.drawable.list_selector);
        cancelBtn.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
        // Both buttons get weight 1, so they split the row into two equal halves around the
        // separator.
        layout.addView(cancelBtn, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 1.0f));

        View vLine = new View(context);
        vLine.setBackgroundColor(0xffD9D9D9);
        // A separator 1 pixel wide and the full row height between the two buttons.
        layout.addView(vLine, 1, LayoutHelper.MATCH_PARENT);


        doneBtn = new TextView(context);
        doneBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        doneBtn.setTextColor(0xff212121);
        doneBtn.setMaxLines(1);
        doneBtn.setEllipsize(TextUtils.TruncateAt.END);
        doneBtn.setGravity(Gravity.CENTER);
        doneBtn.setBackgroundResource(R.drawable.list_selector);
        doneBtn.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
        layout.addView(doneBtn, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 1.0f));


        // Clicks come through RxViewAction.clickNoDouble and go to whatever listener is stored at
        // click time, so a later setBtn takes effect without subscribing again.
        RxViewAction.clickNoDouble(cancelBtn).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                if (onBtnClickListener != null) {
                    onBtnClickListener.onCancel();
                }
            }
        });

        RxViewAction.clickNoDouble(doneBtn).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                if (onBtnClickListener != null) {
                    onBtnClickListener.onDone();
                }
            }
        });

    }

    /**
     * Returns this so that setInfo and setBtn can follow in one chain.
     */
    public UpdateDialogCell setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public UpdateDialogCell setInfo(CharSequence info) {

        infoView.setText(info);
        return this;
    }

    /**
     * Ends the chain, since it returns nothing, and replaces any earlier listener.
     */
    public void setBtn(CharSequence cancelText, CharSequence doneText, OnBtnClickListener onBtnClickListener) {

        this.cancelBtn.setText(cancelText);
        this.doneBtn.setText(doneText);
        this.onBtnClickListener = onBtnClickListener;
    }

    /**
     * onCancel serves the left button and onDone the right. MonitorHelper dismisses the dialog in
     * both and starts the download only in onDone.
     */
    public interface OnBtnClickListener {
        void onCancel();

        void onDone();
    }
}
