/*
 * Lays out one horizontal row: a label that takes the spare width, a time text, a tinted image and
 * a state text. setButtonPressed switches the state text between a recording prompt and an idle
 * prompt and stores the flag that isButtonPressed returns. The cell sets up no click handling and
 * does not change the image, so the caller decides when the state changes.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

/**
 * 描述：语音输入
 */
public class VoiceInputCell extends LinearLayout {

    private TextView textView;
    private TextView timeView;
    private ImageView buttonView;
    private TextView stateView;

    /**
     * False until setButtonPressed is first called; no other method changes it.
     */
    private boolean buttonPressed;

    /**
     * Each constructor calls its super and then init directly, so init runs once for every path.
     */
    public VoiceInputCell(Context context) {
        super(context);
        init(context);
    }

    public VoiceInputCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceInputCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);

        textView = new TextView(context);
        textView.setSingleLine();
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Weight 1.0 lets the label take all the width the other three children leave, which
        // pushes them to the right; a long label is ellipsized at the end.
        addView(textView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 1.0f,
                Gravity.CENTER_VERTICAL, 16, 8, 16, 8));

        timeView = new TextView(context);
        timeView.setSingleLine();
        timeView.setMaxLines(1);
        timeView.setEllipsize(TextUtils.TruncateAt.END);
        timeView.setTextColor(0xff212121);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(timeView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL, 0, 8, 0, 8));

        buttonView = new ImageView(context);
        // The image is tinted with the theme colour, the same colour used for the state text.
        buttonView.setColorFilter(getResources().getColor(R.color.theme_primary));
        addView(buttonView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL, 8, 8, 2, 8));

        stateView = new TextView(context);
        stateView.setSingleLine();
        stateView.setMaxLines(1);
        stateView.setEllipsize(TextUtils.TruncateAt.END);
        stateView.setTextColor(getResources().getColor(R.color.theme_primary));
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(stateView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL, 0, 8, 16, 8));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTimeText(CharSequence time) {
        timeView.setText(time);
    }

    /**
     * true clears the time text and shows "录音中..."; false shows "点击录音" but leaves the time text as
     * it is, so a time set with setTimeText stays visible after recording stops.
     */
    public void setButtonPressed(boolean pressed) {
        buttonPressed = pressed;
        if (buttonPressed) {
            timeView.setText(null);
            stateView.setText("录音中...");
        } else {
            stateView.setText("点击录音");
        }
    }

    public boolean isButtonPressed() {
        return buttonPressed;
    }
}
