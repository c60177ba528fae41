/*
 * Builds a vertical phone-entry panel: a centred single-line phone field above a full-width
 * confirm row with a top divider. Two triggers lead to the same complete() check: the keyboard's
 * Done action and a click on the confirm row. complete() shows a short toast for empty or
 * malformed numbers and passes only numbers that pass validation to the listener.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.library.helper.MatchesHelper;

import rx.functions.Action1;

public class InputPhoneCell extends LinearLayout {

    /**
     * Receives only a number that is non-empty and accepted by MatchesHelper.isPhoneNum.
     */
    public interface OnCompleteListener {
        public void onComplete(String phoneNumber);
    }

    private MaterialEditText phoneField;
    private TextView doneView;

    /**
     * While this is null, a valid number passes the checks in complete() and is then dropped
     * without any feedback.
     */
    private OnCompleteListener onCompleteListener = null;

    public InputPhoneCell(Context context) {
        this(context, null);
    }

    public InputPhoneCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputPhoneCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        phoneField = new MaterialEditText(context);
        phoneField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        phoneField.setHint("请输入患者手机号添加患者");
        phoneField.setTextColor(0xFF212121);
        phoneField.setMaxLines(1);
        phoneField.setSingleLine(true);
        phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneField.setPrimaryColor(0xFFFFFFFF);
        phoneField.setBaseColor(0xFFFFFFFF);
        phoneField.setHintTextColor(0x60000000);
        phoneField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        phoneField.setGravity(Gravity.CENTER);
        addView(phoneField, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 24, 24, 24, 24));

        // The whole row is clickable and is the click target below, not just the text inside it.
        FrameLayoutWithDivider doneLayout = new FrameLayoutWithDivider(context);
        doneLayout.setNeedDivider_top(true);
        doneLayout.setClickable(true);
        doneLayout.setBackgroundResource(R.drawable.list_selector);
        addView(doneLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        {// done
            doneView = new TextView(context);
            doneView.setText("确定");
            doneView.setTextColor(getResources().getColor(R.color.text_primary));
            doneView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            doneView.setGravity(Gravity.CENTER);
            doneLayout.addView(doneView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER, 16, 16, 16, 16));
        }

        phoneField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action triggers validation. Returning false leaves the editor's
                // default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    complete();
                }
                return false;
            }
        });

        // Clicks reach complete() through RxViewAction.clickNoDouble rather than a plain click
        // listener.
        RxViewAction.clickNoDouble(doneLayout).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                complete();
            }
        });
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * Returns the raw text without validation. Use the completion listener to get a checked
     * number.
     */
    public String getPhoneText() {
        return phoneField.getText().toString();
    }

    /**
     * Checks run in a fixed order: the empty check comes first, so an empty field shows only the
     * first toast, and the listener is reached only after both checks pass.
     */
    private void complete() {
        String text = phoneField.getText().toString();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(getContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!MatchesHelper.isPhoneNum(text)) {
            Toast.makeText(getContext(), "手机号格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(text);
        }
    }
}
