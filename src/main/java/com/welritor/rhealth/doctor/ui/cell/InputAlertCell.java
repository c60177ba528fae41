/*
 * Builds a white dialog body that asks for one line of text: a title, a help line, a centred
 * single-line EditText, and a row of two equal-width buttons for cancel and done. init fills in
 * default texts for adding a group, which setValue replaces. Button handling is attached only by
 * setOnCancelClickListener and setOnDoneClickListener. Each subscribes to clicks on its button
 * frame, hides the keyboard for the text field, and then calls the given listener with that frame
 * as the view. Callers read the input with getText and reset it with clearText between uses.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

import rx.functions.Action1;

public class InputAlertCell extends LinearLayout {
    private TextView titleView;
    private TextView helpView;
    private EditText editText;
    /**
     * The frames, not their inner text views, are the click targets, so the whole button area
     * responds.
     */
    private FrameLayoutWithDivider cancelLayout;
    private FrameLayoutWithDivider doneLayout;

    public InputAlertCell(Context context) {
        this(context, null);
    }

    public InputAlertCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputAlertCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        setBackgroundColor(0xffffffff);
        setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setText("添加分组");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTextColor(0xff212121);
        addView(titleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,Gravity.CENTER,16,8,16,8));

        helpView = new TextView(context);
        helpView.setText("请输入新分组的名称");
        helpView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        helpView.setTextColor(0xff212121);
        addView(helpView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,Gravity.CENTER,16,8,16,8));

        editText = new EditText(context);
        editText.setBackgroundResource(R.drawable.search_background_grey);
        // Single line plus one max line keeps the field to a single row.
        editText.setSingleLine();
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        editText.setMaxLines(1);
        // Centre gravity puts both the hint and the typed text in the middle of the field.
        editText.setGravity(Gravity.CENTER);
        editText.setHint("请输入分组名");
        editText.setPadding(AndroidUtilities.dp(8),AndroidUtilities.dp(8),AndroidUtilities.dp(8),AndroidUtilities.dp(8));
        addView(editText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,Gravity.CENTER,16,8,16,16));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        addView(buttons, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        {
            cancelLayout = new FrameLayoutWithDivider(context);
            // Cancel sets both the top and right divider flags; done below sets only the top one.
            cancelLayout.setNeedDivider_top(true);
            cancelLayout.setNeedDivider_right(true);
            cancelLayout.setBackgroundResource(R.drawable.list_selector);
            // Made clickable so the list_selector background shows the pressed state of the frame.
            cancelLayout.setClickable(true);

            TextView textView = new TextView(context);
            textView.setText("取消");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            textView.setTextColor(0xff212121);
            textView.setGravity(Gravity.CENTER);

            cancelLayout.addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER, 12, 12, 12, 12));
            // MATCH_PARENT width with weight 1 on both frames gives each button exactly half of
            // the row.
            buttons.addView(cancelLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 1f));
        }
        {
            doneLayout = new FrameLayoutWithDivider(context);
            doneLayout.setNeedDivider_top(true);
            doneLayout.setBackgroundResource(R.drawable.list_selector);
            doneLayout.setClickable(true);

            TextView textView = new TextView(context);
            textView.setText("确定");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            textView.setTextColor(0xff212121);
            textView.setGravity(Gravity.CENTER);

            doneLayout.addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER, 12, 12, 12, 12));
            buttons.addView(doneLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 1f));
        }
    }

    public void clearText() {
        // Empties the field, so the hint shows again.
        editText.setText("");
    }

    /**
     * Returns the field's current Editable rather than a String; call toString to keep a fixed
     * value.
     */
    public CharSequence getText() {
        return editText.getText();
    }

    /**
     * Replaces the default title, help line and hint that init set.
     */
    public void setValue(String title, String help, String hint) {
        titleView.setText(title);
        helpView.setText(help);
        editText.setHint(hint);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setOnCancelClickListener(final View.OnClickListener onCancelClickListener) {
        RxViewAction.clickNoDouble(cancelLayout).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The keyboard is hidden first, so it is dismissed even when the listener is null.
                AndroidUtilities.hideKeyboard(editText);
                if (onCancelClickListener != null) {
                    onCancelClickListener.onClick(cancelLayout);
                }
            }
        });
    }

    public void setOnDoneClickListener(final View.OnClickListener onDoneClickListener) {
        RxViewAction.clickNoDouble(doneLayout).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Same order as cancel: the keyboard first, then the listener with doneLayout.
                // Read getText inside the listener to get the entered value.
                AndroidUtilities.hideKeyboard(editText);
                if (onDoneClickListener != null) {
                    onDoneClickListener.onClick(doneLayout);
                }
            }
        });
    }
}
