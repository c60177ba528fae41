/*
 * Lays out a dialog-style panel with an optional title, a centred message, a thin divider and a
 * row of cancel and confirm buttons that share the width equally. The constructors build the views
 * through initView. setValue then fills the texts and subscribes to clicks on both buttons,
 * forwarding each click to the onItemClick listener. The listener is read only when a click
 * arrives, so setOnItemClick may be called before or after setValue. The colour and size setters
 * only restyle views that initView already created.
 */
package com.welritor.multiroom.cell;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.multiroom.R;

import rx.functions.Action1;

public class DialogCell extends LinearLayout {

    private TextView titleView;
    private TextView contentView;
    private Button cancelView;
    private Button sureView;
    private onItemClick onItemClick;

    public DialogCell(Context context) {
        super(context);
        initView(context);
    }

    public DialogCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DialogCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        // Centres the panel inside this cell, so the cell can be larger than the visible dialog.
        setGravity(Gravity.CENTER);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(VERTICAL);
        // The background goes on the inner layout, so it wraps only the title, message and
        // buttons, not the whole cell.
        contentLayout.setBackgroundResource(R.drawable.bac_dialog_lock);
        addView(contentLayout, LayoutHelper.createLinear(-1, -2, Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextColor(0xFF202D4C);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        contentLayout.addView(titleView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 10, 0, 0));

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        contentView.setTextColor(0xFF202D4C);
        contentView.setGravity(Gravity.CENTER);
        contentLayout.addView(contentView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER, 20, 23, 20, 25));

        View divider = new View(context);
        divider.setBackgroundColor(0xFFDCDCDC);
        // ViewGroup.addView(view, width, height) with -1 means match-parent width, and 1 means a 1
        // pixel height, giving a hairline across the panel.
        contentLayout.addView(divider, -1, 1);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(HORIZONTAL);
        contentLayout.addView(buttonLayout, LayoutHelper.createLinear(-1, -2));

        cancelView = new Button(context);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancelView.setTextColor(0xFF6E7D87);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setBackgroundResource(R.drawable.alert_dialog_grey_no_bg);
        // Both buttons have width 0 and weight 1.0, so the weights split the row and each button
        // gets half of the space left after the 1 pixel divider.
        buttonLayout.addView(cancelView, LayoutHelper.createLinear(0, 50, 1.0f));

        View buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(0xFFDCDCDC);
        // The divider is 1 pixel wide and match-parent tall, drawn between the two buttons.
        buttonLayout.addView(buttonDivider, 1, -1);

        sureView = new Button(context);
        sureView.setTextColor(0xFF45BBFC);
        sureView.setGravity(Gravity.CENTER);
        sureView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        sureView.setBackgroundResource(R.drawable.alert_dialog_grey_no_bg);
        buttonLayout.addView(sureView, LayoutHelper.createLinear(0, 50, 1.0f));
    }

    public void setValue(String title, String content, String cancel, String sure) {
        titleView.setText(title);
        // An empty or null title hides the title view with GONE, so it takes no space and the
        // message moves up; any non-empty title shows it again.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        contentView.setText(content);
        cancelView.setText(cancel);
        sureView.setText(sure);
        // Clicks reach the listener only after setValue has subscribed; before that, the buttons
        // forward nothing. With no listener set, a click is ignored by the null check.
        RxViewAction.clickNoDouble(cancelView).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (onItemClick != null) {
                    onItemClick.onCancelClick();
                }
            }
        });
        RxViewAction.clickNoDouble(sureView).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (onItemClick != null) {
                    onItemClick.onSureClick();
                }
            }
        });
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setContentTextColor(int color) {
        contentView.setTextColor(color);
    }

    public void setSureTextColor(int color) {
        sureView.setTextColor(color);
    }

    public void setCancelTextColor(int color) {
        cancelView.setTextColor(color);
    }

    public void setTitleTextSize(int size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setConyentTextSize(int size) {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setOnItemClick(DialogCell.onItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Callback for the two buttons. Each method runs once for every click event the subscriptions
     * made in setValue deliver.
     */
    public interface onItemClick {
        void onCancelClick();

        void onSureClick();
    }
}
