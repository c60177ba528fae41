/*
 * Builds a 50dp white top bar with a fixed centred title and a fixed label at the right. A click
 * on the label is forwarded to the listener given through setListener. Clicks arrive through
 * RxViewAction.clickNoDouble, subscribed once in the constructor.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;

import rx.functions.Action1;

public class NewActionBar extends FrameLayout {

    private final TextView titleView;
    private final TextView rightView;
    private final FrameLayout content;
    private OnActionClickListener listener;

    public NewActionBar(@NonNull Context context) {
        super(context);
        content = new FrameLayout(context);
        content.setBackgroundColor(0xffffffff);
        addView(content, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 50));
        titleView = new TextView(context);
        titleView.setText("我的医馆");
        titleView.setTextColor(0xff000000);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        content.addView(titleView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
        rightView = new TextView(context);
        rightView.setText("客服");
        rightView.setTextSize(14f);
        rightView.setTextColor(0xff000000);
        // Right gravity with a 12dp end margin keeps the label off the edge, and vertical centring
        // aligns it with the title.
        content.addView(rightView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 12, 0));

        RxViewAction.clickNoDouble(rightView)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // listener is read at click time, so setListener must have been called
                        // before the label is tapped; a later call swaps the target without
                        // resubscribing.
                        listener.onclick();
                    }
                });
    }

    public void setListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    public interface OnActionClickListener {
        void onclick();
    }
}
