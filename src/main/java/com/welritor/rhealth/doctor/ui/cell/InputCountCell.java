/*
 * Builds a horizontal quantity stepper with a "-" button, an editable number field and a "+"
 * button. The text watcher normalises what is typed and reports accepted text to an optional
 * listener. Both buttons read the current value through getCount, step it within min and max, and
 * write it back with setText. Because every write goes through the field, each button press also
 * passes through the watcher.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.library.helper.MatchesHelper;

public class InputCountCell extends LinearLayout {

    /**
     * Callback for text the watcher has accepted. It also fires for text written by the buttons
     * and by setCount.
     */
    public interface OnTextChangeListener {
        void onTextChange(CharSequence s);
    }

    private TextView subView;
    private TextView addView;
    private EditText countView;
    private OnTextChangeListener onTextChangeListener;
    /**
     * Upper bound used by the watcher's clamp and the "+" button. Changing it does not re-check
     * the text already shown.
     */
    private int max = 99;
    /**
     * Lower bound, checked only by the "-" button. Typed text is not clamped against it.
     */
    private int min = 0;

    public InputCountCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    public InputCountCell(Context context) {
        this(context, null);
    }

    public InputCountCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);

        {// subView
            subView = new TextView(context);
            subView.setText("-");
            subView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            subView.setGravity(Gravity.CENTER);
            subView.setTextColor(getResources().getColor(R.color.body_text_3));
            subView.setBackgroundResource(R.drawable.sub_selector);
            subView.setClickable(true);
            addView(subView, LayoutHelper.createLinear(32, 32, Gravity.CENTER, 16, 16, 16, 16));
        }

        {// countView
            countView = new EditText(context);
            countView.setText("0");
            countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            countView.setGravity(Gravity.CENTER);
            countView.setSingleLine();
            countView.setMaxLines(1);
            countView.setEllipsize(TextUtils.TruncateAt.END);
            countView.setTextColor(getResources().getColor(R.color.body_text_1));
            countView.setBackgroundResource(R.drawable.square_input_selector);
            countView.setInputType(InputType.TYPE_CLASS_NUMBER);
            // setText places the cursor at the start, so each write here and below moves it back
            // to the end of the digits.
            countView.setSelection(countView.getText().length());
            addView(countView, LayoutHelper.createLinear(56, 32, 1.0f, Gravity.CENTER, 0, 16, 0, 16));
        }

        {// addView
            addView = new TextView(context);
            addView.setText("+");
            addView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            addView.setGravity(Gravity.CENTER);
            addView.setTextColor(getResources().getColor(R.color.theme_primary));
            addView.setBackgroundResource(R.drawable.add_selector);
            addView.setClickable(true);
            addView(addView, LayoutHelper.createLinear(32, 32, Gravity.CENTER, 16, 16, 16, 16));
        }

        countView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strValue = s.toString();
                // Matches exactly two characters where the first is 0, for example "05", which is
                // rewritten to "5".
                if (strValue.matches("^0\\d$")) {
                    char[] charAry = strValue.toCharArray();
                    // Calling setText from inside onTextChanged runs this watcher again on the new
                    // text. That nested call notifies the listener, so the return below keeps the
                    // intermediate text such as "05" from being reported as well.
                    countView.setText(String.valueOf(charAry[1]));
                    countView.setSelection(countView.getText().length());
                    return;
                } else if (MatchesHelper.isNum(strValue) && Integer.parseInt(strValue) > max) {
                    countView.setText(String.valueOf(max));
                    countView.setSelection(countView.getText().length());
                    return;
                }
                if (onTextChangeListener != null) {
                    onTextChangeListener.onTextChange(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        subView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A field that isNum rejects, such as an empty one, reads as 0, so a press there
                // starts from 0.
                int count = getCount();
                // Stops at min. With min 0 and the field at 0, the press does nothing.
                if (count > min) {
                    count -= 1;
                    countView.setText(String.valueOf(count));
                    countView.setSelection(countView.getText().length());
                }
            }
        });

        addView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = getCount();
                // Stops at max, so the field never passes max through this button.
                if (count < max) {
                    count += 1;
                    countView.setText(String.valueOf(count));
                    countView.setSelection(countView.getText().length());
                }
            }
        });
    }

    /**
     * Returns the parsed field value, or 0 whenever MatchesHelper.isNum rejects the text.
     */
    public int getCount() {
        String value = countView.getText().toString();
        if (MatchesHelper.isNum(value)) {
            return Integer.parseInt(value);
        }
        return 0;
    }

    /**
     * The value still passes through the watcher, so a count above max is shown and reported as
     * max.
     */
    public void setCount(int count) {
        countView.setText(String.valueOf(count));
        countView.setSelection(countView.getText().length());
    }

    public void setSelectAllOnFocus(boolean selectAllOnFocus) {
        countView.setSelectAllOnFocus(selectAllOnFocus);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void requestFocused() {
        countView.requestFocus();
    }

    public void showKeyboard() {
        // Makes the field focusable before requesting focus, so the request can succeed even if
        // focus was turned off earlier.
        countView.setFocusable(true);
        countView.setFocusableInTouchMode(true);
        countView.requestFocus();
        // The keyboard call is handed to AndroidUtilities.runOnUIThread with 200 as its second
        // argument rather than run immediately after requestFocus.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AndroidUtilities.showKeyboard(countView);
            }
        }, 200);
    }
}
