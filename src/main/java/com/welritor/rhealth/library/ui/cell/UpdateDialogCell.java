/*
 * Lays out a dialog body from top to bottom: a one-line title, a divider, a scrollable message,
 * another divider, and a row of two buttons split by a vertical divider. Text comes from setTitle
 * and setInfo, which return the cell so calls can be chained. setBtn sets both button labels and
 * the listener. Clicks are subscribed through RxViewAction.clickNoDouble once in init and
 * forwarded to whichever listener setBtn stored last; until then, clicks do nothing.
 */
package com.welritor.rhealth.library.ui.cell;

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
import com.welritor.rhealth.library.R;

import rx.functions.Action1;

public class UpdateDialogCell extends LinearLayout {
    /**
     * Receives the button clicks: onCancel for the left button and onDone for the right.
     */
    public interface OnBtnClickListener {
        void onCancel();

        void onDone();
    }

    private TextView titleView;
    private TextView infoView;
    private TextView cancelBtn;
    private TextView doneBtn;
    /**
     * Read at click time, so replacing it through setBtn affects later clicks without
     * resubscribing.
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
        setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTextColor(0xff212121);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The title is kept to one line ending in an ellipsis, inset 16dp at the sides and 12dp
        // above and below.
        addView(titleView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 16, 12, 16, 12));

        View topDivider = new View(context);
        topDivider.setBackgroundColor(0xFFD9D9D9);
        // The two-argument addView takes pixel sizes, so the divider is one pixel tall at every
        // density.
        addView(topDivider, LayoutParams.MATCH_PARENT, 1);

        ScrollView scrollView = new ScrollView(context);
        // When the cell's height is bounded, weight 1 gives the scroll area the height left after
        // the title, dividers and buttons, so long text scrolls while the buttons stay visible.
        addView(scrollView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));

        infoView = new TextView(context);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        infoView.setTextColor(0xff212121);
        infoView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        scrollView.addView(infoView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        View middleDivider = new View(context);
        middleDivider.setBackgroundColor(0xFFD9D9D9);
        addView(middleDivider, LayoutParams.MATCH_PARENT, 1);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(buttonLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        cancelBtn = new TextView(context);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancelBtn.setTextColor(0xff212121);
        cancelBtn.setMaxLines(1);
        cancelBtn.setEllipsize(TextUtils.TruncateAt.END);
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setBackgroundResource(R.drawable.list_selector);
        cancelBtn.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
        // Both buttons use the same width and weight, so they split the row into equal halves
        // beside the divider.
        buttonLayout.addView(cancelBtn, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));

        View rightDivider = new View(context);
        rightDivider.setBackgroundColor(0xFFD9D9D9);
        // The vertical divider is one pixel wide and as tall as the button row.
        buttonLayout.addView(rightDivider, 1, LayoutParams.MATCH_PARENT);

        doneBtn = new TextView(context);
        doneBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        doneBtn.setTextColor(0xff212121);
        doneBtn.setMaxLines(1);
        doneBtn.setEllipsize(TextUtils.TruncateAt.END);
        doneBtn.setGravity(Gravity.CENTER);
        doneBtn.setBackgroundResource(R.drawable.list_selector);
        doneBtn.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
        buttonLayout.addView(doneBtn, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));

        RxViewAction.clickNoDouble(cancelBtn).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // The null check on each click means clicks before setBtn, or with a null
                // listener, are ignored.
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

    public UpdateDialogCell setTitle(CharSequence message) {
        titleView.setText(message);
        return this;
    }

    public UpdateDialogCell setInfo(CharSequence message) {
        infoView.setText(message);
        return this;
    }

    /**
     * Returns nothing, so in a chain of setTitle and setInfo calls it must come last.
     */
    public void setBtn(CharSequence cancelText, CharSequence doneText, OnBtnClickListener onBtnClickListener) {
        cancelBtn.setText(cancelText);
        doneBtn.setText(doneText);
        this.onBtnClickListener = onBtnClickListener;
    }

}
