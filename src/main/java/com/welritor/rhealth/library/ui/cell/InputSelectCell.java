/*
 * Read-only form row: a caption sits above a 48dp clickable strip holding a one-line value and a
 * 24dp action icon on the right. A tap anywhere on the strip calls onActionClick, which subclasses
 * override to open their own picker; the base version forwards to a Delegate if one is set.
 * setValue and setTextAndValue only change the shown text. An optional divider is drawn along the
 * bottom: solid while editing is on, dashed while it is off.
 */
package com.welritor.rhealth.library.ui.cell;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.library.R;

public class InputSelectCell extends LinearLayout {

    protected TextView captionView;
    protected TextView inputView;
    protected FrameLayout contentView;
    protected ImageView actionView;

    /**
     * Static, so all instances share one Paint, created by the first init. onDraw sets its color
     * before each draw, so no instance depends on another's color.
     */
    private static Paint paint;
    private boolean needDivider;
    /**
     * Chooses the divider style in onDraw. setEnableEdit also copies it to the strip's enabled
     * state.
     */
    private boolean enableEdit = true;

    private Delegate delegate;

    public static interface Delegate {
        void onActionClick();
    }

    public InputSelectCell(Context context) {
        super(context);
        init(context);
    }

    public InputSelectCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputSelectCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    private void init(Context context) {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAlpha(0xff);
        }
        setOrientation(VERTICAL);

        captionView = new TextView(context);
        captionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        captionView.setTextColor(0xff3e90cf);
        captionView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        AndroidUtilities.setMaterialTypeface(captionView);
        addView(captionView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                Gravity.TOP, 16, 8, 16, 8));

        contentView = new FrameLayout(context);
        contentView.setClickable(true);
        contentView.setBackgroundResource(R.drawable.list_selector);
        contentView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        // The click goes through the overridable onActionClick, so a subclass override takes
        // effect without replacing this listener.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick();
            }
        });
        // The strip is a fixed 48dp high, so only one line of value text fits.
        addView(contentView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48));

        inputView = new TextView(context);
        inputView.setTextColor(0xff212121);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        inputView.setLines(1);
        inputView.setMaxLines(1);
        inputView.setSingleLine(true);
        inputView.setEllipsize(TextUtils.TruncateAt.END);
        inputView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The 48dp right margin keeps the text clear of the 24dp icon and its 4dp right margin.
        contentView.addView(inputView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT,
                Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0, 48, 0));

        actionView = new ImageView(context);
        actionView.setScaleType(ImageView.ScaleType.CENTER);
        contentView.addView(actionView, LayoutHelper.createFrame(24, 24,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 4, 0));
    }

    /**
     * A disabled strip gets no clicks, so onActionClick doesn't run. The flag also switches the
     * divider drawn in onDraw to dashed.
     */
    public void setEnableEdit(boolean enableEdit) {
        this.enableEdit = enableEdit;
        contentView.setEnabled(enableEdit);
    }

    protected void onActionClick() {
        if (delegate != null) {
            delegate.onActionClick();
        }
    }

    public void setValueHint(CharSequence hint) {
        inputView.setHint(hint);
    }

    /**
     * clearColorFilter drops any tint left by the two-argument overload.
     */
    public void setAction(int drawable) {
        actionView.setImageResource(drawable);
        actionView.clearColorFilter();
    }

    public void setAction(int drawable, int color) {
        actionView.setImageResource(drawable);
        actionView.setColorFilter(color);
    }

    public void setTextAndValue(CharSequence text, CharSequence value) {
        captionView.setText(text);
        inputView.setText(value);
    }

    public void setValue(CharSequence value) {
        inputView.setText(value);
    }

    /**
     * Drawing is turned on only when a divider is needed; otherwise the layout skips onDraw
     * entirely.
     */
    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
        setWillNotDraw(!needDivider);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // The divider sits 1dp above the bottom edge, inset 16dp on each side.
            int bottom = AndroidUtilities.dp(1);
            if (enableEdit) {
                paint.setColor(0x1e000000);
                canvas.drawLine(AndroidUtilities.dp(16), getHeight() - bottom, getWidth() - AndroidUtilities.dp(16),
                        getHeight() - bottom, paint);
            } else {
                // dashed divider when editing is disabled
                paint.setColor(0x44000000);
                float dashWidth = AndroidUtilities.dp(1);
                float start = AndroidUtilities.dp(16);
                float end = getWidth() - AndroidUtilities.dp(16);
                // Each step draws a dash one dashWidth long and leaves a gap of two, so dashes
                // start every 3dp. For example, with 1dp equal to 2px, there is a 2px dash every
                // 6px.
                for (float i = 0; i <= end; i += (3 * dashWidth)) {
                    canvas.drawLine(start + i, getHeight() - bottom, start + i + dashWidth,
                            getHeight() - bottom, paint);
                }
            }
        }
    }
}
