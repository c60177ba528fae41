/*
 * Builds a vertical alert row: a message on top and, below it, a right-aligned row with a cancel
 * and a primary ActionBtn that stay hidden until a title and click handler are set for them. Each
 * button keeps its own click subscription, which is replaced on every set call and unsubscribed on
 * hide. setValue sets the message and decides whether onDraw paints a thin divider along the
 * bottom edge.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.library.config.ResourcesConfig;

import rx.Subscription;
import rx.functions.Action1;

public class AlertActionCell extends LinearLayout {

    /**
     * Static, so one divider paint is shared by every instance and is created by whichever cell
     * initialises first.
     */
    private static Paint paint;
    private boolean needDivider = false;

    private TextView messageView;
    private ActionBtn cancelBtn;
    private ActionBtn primaryBtn;

    private Subscription cancelSubscription;
    private Subscription primarySubscription;

    public AlertActionCell(Context context) {
        super(context);
        init(context);
    }

    public AlertActionCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlertActionCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(0xffd9d9d9);
            paint.setStrokeWidth(1);
        }
        setOrientation(VERTICAL);

        messageView = new TextView(context);
        messageView.setTextColor(0xff212121);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        messageView.setGravity(Gravity.LEFT | Gravity.TOP);
        addView(messageView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                16, 16, 16, 10));

        LinearLayout actionLayout = new LinearLayout(context);
        actionLayout.setOrientation(HORIZONTAL);
        actionLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        addView(actionLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                16, 0, 16, 8));

        // Cancel is added before primary into a right-gravity row, so when both are shown the
        // primary button sits at the right end.
        cancelBtn = new ActionBtn(context);
        cancelBtn.setNormalText();
        actionLayout.addView(cancelBtn, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        cancelBtn.setVisibility(View.GONE);

        primaryBtn = new ActionBtn(context);
        primaryBtn.setTextColor(ResourcesConfig.textPrimary);
        actionLayout.addView(primaryBtn, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        primaryBtn.setVisibility(View.GONE);
    }

    public void setValue(String value, boolean divider) {
        messageView.setText(value);
        needDivider = divider;
        // LinearLayout skips onDraw by default; drawing is turned on only when a divider is
        // wanted, so cells without one never reach onDraw.
        setWillNotDraw(!needDivider);
    }

    public void setPrimaryBtn(String title, Action1<Object> onClickListener) {
        primaryBtn.setText(title);
        primaryBtn.setVisibility(VISIBLE);
        // The earlier subscription is ended first, so a click fires only the latest handler and
        // not every handler set since creation.
        if (primarySubscription != null) {
            primarySubscription.unsubscribe();
        }
        primarySubscription = RxViewAction.clickNoDouble(primaryBtn)
                .subscribe(onClickListener);
    }

    public void hidePrimaryBtn() {
        primaryBtn.setText("");
        primaryBtn.setVisibility(GONE);
        if (primarySubscription != null) {
            primarySubscription.unsubscribe();
        }
    }

    public void setCancelBtn(String title, Action1<Object> onClickListener) {
        cancelBtn.setText(title);
        cancelBtn.setVisibility(VISIBLE);

        if (cancelSubscription != null) {
            cancelSubscription.unsubscribe();
        }
        cancelSubscription = RxViewAction.clickNoDouble(cancelBtn).subscribe(onClickListener);
    }

    public void hideCancelBtn() {
        cancelBtn.setText("");
        cancelBtn.setVisibility(GONE);
        if (cancelSubscription != null) {
            cancelSubscription.unsubscribe();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // The line runs along the last pixel row, inset by the cell's own left and right
            // padding.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, paint);
        }
    }
}
