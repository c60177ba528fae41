/*
 * Wraps a single-line, centered search EditText in a colored frame and exposes hooks for its text,
 * hint, input type, focus and clicks. Every keyboard action schedules the keyboard to hide after
 * 100 ms, then forwards the event to the listener set through setOnEditorActionListener, if one is
 * set. setHint puts a tinted search icon, drawn by an ImageSpan, in front of the hint text.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

import rx.Observable;

public class SearchCell extends FrameLayout {
    public EditText editText;
    /**
     * Optional caller listener; the internal editor listener reads it on each action, so it can be
     * set or replaced at any time after construction.
     */
    private TextView.OnEditorActionListener onEditorActionListener;

    public SearchCell(Context context) {
        this(context, null);
    }

    public SearchCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The frame's background shows through the 8dp margins around the editor, and
        // setPaddingColor changes it later.
        setBackgroundColor(0xfff0f0f0);
        editText = new EditText(context);
        editText.setBackgroundResource(R.drawable.search_background);
        editText.setSingleLine();
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        editText.setMaxLines(1);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setGravity(Gravity.CENTER);
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Set during the touch, before the EditText's own handling gives it focus, so
                // focusing by touch selects the whole existing query.
                editText.setSelectAllOnFocus(true);
                // Returning false lets the EditText's normal touch handling run, so focus and
                // cursor placement still happen.
                return false;
            }
        });
        int p = AndroidUtilities.dp(8);
        editText.setPadding(p, p, p, p);
        addView(editText, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 8, 8, 8, 8));
        // setFocusableInTouchMode(true) runs after setFocusable(false), and in the platform View
        // it also sets the focusable flag, so the frame itself can take focus in touch mode.
        setFocusable(false);
        setFocusableInTouchMode(true);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The 100 ms delay hides the keyboard after the current action callback
                        // has returned, and this happens for every action id, not only search.
                        AndroidUtilities.hideKeyboard(editText);
                    }
                }, 100);
                // Returns the outer listener's result so it can consume the action; with no
                // listener, false leaves the default handling in place.
                if (onEditorActionListener != null) {
                    return onEditorActionListener.onEditorAction(v, actionId, event);
                }
                return false;
            }
        });
    }

    public void setPaddingColor(int color) {
        setBackgroundColor(color);
    }

    public void setHint(CharSequence hint) {
        // The leading "#" is only a placeholder character for the image span to cover, and the
        // space after it separates the icon from the hint text.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("# ").append(hint);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_search_white_18dp);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // LightingColorFilter multiplies each RGB channel by the mul color and then adds the add
        // color; Color.BLACK as mul zeroes every channel, so the icon becomes a flat md_grey_600
        // shape with its alpha kept.
        LightingColorFilter colorFilter1 = new LightingColorFilter(Color.BLACK, getResources().getColor(R.color.md_grey_600));
        drawable.setColorFilter(colorFilter1);
        ImageSpan imageSpan = new ImageSpan(drawable);
        // The span covers index 0 only, which is the "#" placeholder.
        spannableStringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(spannableStringBuilder);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
        // Moves the cursor to the end so typing continues after the set text.
        editText.setSelection(editText.getText().length());
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        this.onEditorActionListener = onEditorActionListener;
    }

    public void setCursorVisible(boolean visible) {
        editText.setCursorVisible(visible);
    }

    public void setEditTextFocusable(boolean focusable){
        editText.setFocusable(focusable);
    }

    public Observable setOnEditClick() {
        // Returns the click Observable that RxViewAction.clickNoDouble builds for the editor; it
        // is raw-typed, so subscribers receive Object values.
        return RxViewAction.clickNoDouble(editText);
    }
}
