/*
 * Builds a dialog body in code as a vertical stack: a one-line title, a 1px divider, a frame for
 * caller content, another divider, and a row with cancel and done buttons split by a vertical
 * divider. Button clicks reach an OnBtnClickListener set through setBtn. The listener is read at
 * click time, so it can be set or replaced after construction. setContentView and setTitle fill
 * the frame and the title.
 */
package com.welritor.xsupport.ui.cell;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.R;

import rx.functions.Action1;

public class DialogCell extends LinearLayout {
    private TextView titleView;
    private FrameLayout content;
    private TextView cancelBtn;
    private TextView doneBtn;
    private View contentView;
    /**
     * Null until setBtn is called; clicks that arrive while it is null are dropped.
     */
    private OnBtnClickListener onBtnClickListener;

    public DialogCell(Context context) {
        super(context);
        init(context);
    }

    public DialogCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DialogCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTextColor(0xFF212121);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        addView(titleView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 16, 12, 16, 12));

        View titleDivider = new View(context);
        titleDivider.setBackgroundColor(0xffd9d9d9);
        // The 1 is one raw pixel, passed straight to addView as the height.
        addView(titleDivider, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        content = new FrameLayout(context);
        addView(content, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        View contentDivider = new View(context);
        contentDivider.setBackgroundColor(0xffd9d9d9);
        addView(contentDivider, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(linearLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelBtn = new TextView(context);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancelBtn.setTextColor(0xFF212121);
        cancelBtn.setMaxLines(1);
        cancelBtn.setEllipsize(TextUtils.TruncateAt.END);
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setBackgroundResource(R.drawable.list_selector);
        cancelBtn.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));

        // Both buttons get identical styling and are added with the same arguments, so they are
        // laid out alike on either side of the divider.
        linearLayout.addView(cancelBtn, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        View buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(0xffd9d9d9);
        // addView(view, width, height): the divider is 1px wide and as tall as the button row.
        linearLayout.addView(buttonDivider, 1, ViewGroup.LayoutParams.MATCH_PARENT);

        doneBtn = new TextView(context);
        doneBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        doneBtn.setTextColor(0xFF212121);
        doneBtn.setMaxLines(1);
        doneBtn.setEllipsize(TextUtils.TruncateAt.END);
        doneBtn.setGravity(Gravity.CENTER);
        doneBtn.setBackgroundResource(R.drawable.list_selector);
        doneBtn.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));

        linearLayout.addView(doneBtn, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        // Each handler reads onBtnClickListener when the click arrives, not when it subscribes, so
        // setBtn can come later.
        RxViewAction.clickNoDouble(cancelBtn).subscribe(new Action1<Object>() {
            @Override
            public void call(Object obj) {
                if (onBtnClickListener != null) {
                    onBtnClickListener.onCancel();
                }
            }
        });

        RxViewAction.clickNoDouble(doneBtn).subscribe(new Action1<Object>() {
            @Override
            public void call(Object obj) {
                if (onBtnClickListener != null) {
                    onBtnClickListener.onDone();
                }
            }
        });
    }

    /**
     * left labels the cancel button, which fires onCancel; right labels the done button, which
     * fires onDone. A null listener turns both buttons into no-ops.
     */
    public void setBtn(CharSequence left, CharSequence right, OnBtnClickListener clickListener) {
        cancelBtn.setText(left);
        doneBtn.setText(right);
        onBtnClickListener = clickListener;
    }

    /**
     * Each non-null call adds one more child to the frame, and earlier content stays. A null
     * argument clears only the stored reference.
     */
    public void setContentView(View view) {
        contentView = view;
        if (contentView != null) {
            content.addView(view, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * One callback for each of the two bottom buttons.
     */
    public interface OnBtnClickListener {
        void onCancel();

        void onDone();
    }
}
