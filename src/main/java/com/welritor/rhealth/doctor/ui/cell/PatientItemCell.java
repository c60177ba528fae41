/*
 * Lays out a patient row in a FrameLayout: a round avatar on the left, the name at the top and a
 * one-line info text at the bottom to its right, and at the right end a chevron, an optional
 * bordered group button and an optional tappable action text. Children are placed by gravity and
 * margins rather than a linear flow, so they can overlap. Setters replace the texts, toggle the
 * optional views and attach click listeners through RxViewAction.clickNoDouble. onDraw always adds
 * a bottom rule.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.images.ui.CloudImageView;
import com.welritor.rhealth.doctor.R;

import rx.functions.Action1;

public class PatientItemCell extends FrameLayout {
    private TextView titleView;
    private TextView infoView;
    private ImageView actionView;
    private CloudImageView iconView;
    private TextView groupBtn;
    private TextView actionText;

    private final Paint paint = new Paint();

    public PatientItemCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PatientItemCell(Context context) {
        this(context, null);
    }

    public PatientItemCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        setWillNotDraw(false);

        iconView = new CloudImageView(context);
        iconView.setRound(AndroidUtilities.dp(48));
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setImagePath(R.drawable.avatar);
        // 48dp avatar with 16dp margins; 16 + 48 + 16 = 80dp is why both text views start 80dp
        // from the left.
        addView(iconView, LayoutHelper.createFrame(48, 48, Gravity.START, 16, 16, 16, 16));

        titleView = new TextView(context);
        // Initial text only; setName overwrites it when the row is bound, as setInfo does for the
        // info line.
        titleView.setText("张三");
        titleView.setTextColor(0xFF212121);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        addView(titleView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity
                .TOP | Gravity.START, 80, 16, 16, 16));

        infoView = new TextView(context);
        infoView.setText("你好");
        infoView.setSingleLine();
        infoView.setEllipsize(TextUtils.TruncateAt.END);
        infoView.setTextColor(getResources().getColor(R.color.body_text_3));
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Bottom gravity with 16dp margins pins this line to the lower part of the row while the
        // name sits at the top.
        addView(infoView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity
                .BOTTOM | Gravity.START, 80, 16, 16, 16));

        //添加分组按钮区域
        groupBtn = new TextView(context);
        groupBtn.setText("备注与分组");
        groupBtn.setTextColor(getResources().getColor(R.color.body_text_3));
        groupBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        groupBtn.setBackgroundResource(R.drawable.btn_border_selector);
        groupBtn.setClickable(true);
        groupBtn.setVisibility(GONE);
        groupBtn.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(4), AndroidUtilities.dp(8), AndroidUtilities.dp(4));
        // The 56dp end margin leaves room for the chevron at the end, so the button sits just left
        // of it.
        addView(groupBtn, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity
                .END | Gravity.CENTER_VERTICAL, 0, 0, 56, 0));

        actionView = new ImageView(context);
        actionView.setScaleType(ImageView.ScaleType.CENTER);
        actionView.setImageResource(R.drawable.ic_chevron_right_grey600_24dp);
        actionView.setColorFilter(0xFFD9D9D9);
        addView(actionView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity
                .END, 0, 0, 8, 0));

        actionText = new TextView(context);
        actionText.setVisibility(INVISIBLE);
        actionText.setEllipsize(TextUtils.TruncateAt.END);
        actionText.setTextColor(getResources().getColor(R.color.text_primary));
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this is 16dp like the other sizes.
        actionText.setTextSize(1, 16);
        actionText.setGravity(Gravity.CENTER_VERTICAL);
        // Large padding makes a wide touch target; with MATCH_PARENT height and end gravity it
        // covers the chevron area once shown.
        actionText.setPadding(AndroidUtilities.dp(40), AndroidUtilities.dp(32), AndroidUtilities.dp(40), AndroidUtilities.dp(32));
        actionText.setBackgroundResource(R.drawable.list_selector);
        addView(actionText, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity
                .END));
    }

    public void setName(CharSequence title) {
        titleView.setText(title);
    }

    public void setInfo(CharSequence info) {
        infoView.setText(info);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(1);
        paint.setColor(0xFFD9D9D9);
        // Unlike the other cells, the rule is drawn on every row with no flag, on the last pixel
        // row.
        canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth(), canvas.getHeight() - 1, paint);
    }

    /**
     * true shows the group button; false removes it with GONE so it takes no space.
     */
    public void needGroupBtn(boolean isDefault) {
        if (isDefault) {
            groupBtn.setVisibility(VISIBLE);
        } else {
            groupBtn.setVisibility(GONE);
        }
    }

    public void setOnGroupBtnClickListener(final View.OnClickListener onClickListener) {
        // A null listener is accepted, and clicks are then consumed without effect; groupBtn is
        // passed as the click source.
        RxViewAction.clickNoDouble(groupBtn).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                if (onClickListener != null) {
                    onClickListener.onClick(groupBtn);
                }
            }
        });
    }

    /**
     * Setting any text, even an empty string, makes the action text visible; no method here hides
     * it again.
     */
    public void setActionText(String s) {
        actionText.setText(s);
        actionText.setVisibility(VISIBLE);
    }

    public void setOnActionTextClickListener(final View.OnClickListener onClickListener) {
        // Clicks are forwarded with actionText as the source, and a null listener is ignored, as
        // for the group button.
        RxViewAction.clickNoDouble(actionText).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                if (onClickListener != null) {
                    onClickListener.onClick(actionText);
                }
            }
        });
    }
}
