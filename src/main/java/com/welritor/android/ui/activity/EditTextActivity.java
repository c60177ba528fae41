/*
 * Provides a single-field text entry screen for subclasses: an action bar over a vertical layout
 * with one single-line MaterialEditText and a help TextView beneath it. Subclasses fill these
 * through getInputField and getHelpField and handle action bar items by overriding
 * processActionBarSelect, while the back arrow calls onBackPressed. onResume focuses the field and
 * opens the keyboard each time the screen returns, and touching the empty area hides the keyboard.
 */
package com.welritor.android.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.materialedittext.MaterialEditText;
import com.welritor.android.ui.base.BaseActionBarActivity;

public class EditTextActivity extends BaseActionBarActivity {

    private MaterialEditText inputField;
    private TextView helpField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBarLayout.LinearLayoutContainer actionBarLayout = new ActionBarLayout.LinearLayoutContainer(this);

        ActionBar actionBar = new ActionBar(this);
        actionBarLayout.addView(actionBar, LayoutHelper.createLinear(-1, -2));
        setContentView(actionBarLayout, actionBar);
        actionBar.setAllowOverlayTitle(true);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    EditTextActivity.this.onBackPressed();
                } else {
                    EditTextActivity.this.processActionBarSelect(id);
                }
            }
        });

        LinearLayout frameLayout = new LinearLayout(this);
        frameLayout.setOrientation(LinearLayout.VERTICAL);
        actionBarLayout.addView(frameLayout, LayoutHelper.createLinear(-1, -1));
        // Taps that land on the layout itself hide the keyboard, and returning true consumes them.
        frameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AndroidUtilities.hideKeyboard(inputField);
                return true;
            }
        });

        inputField = new MaterialEditText(this);
        inputField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        inputField.setHintTextColor(0xff979797);
        inputField.setTextColor(0xff212121);
        // Max lines, lines and single-line together keep the field to one row, and IME_ACTION_NEXT
        // shows a Next key instead of a newline.
        inputField.setMaxLines(1);
        inputField.setLines(1);
        inputField.setSingleLine(true);
        inputField.setGravity(Gravity.LEFT);
        inputField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        inputField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Margins passed to createLinear are left 24, top 24, right 24 and bottom 0.
        frameLayout.addView(inputField, LayoutHelper.createLinear(-1, -2, 24, 24, 24, 0));

        helpField = new TextView(this);
        helpField.setTextColor(0xff757575);
        helpField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        helpField.setGravity(Gravity.LEFT);
        // Adds dp(2) of extra space between lines while keeping the normal line height multiplier.
        helpField.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
        frameLayout.addView(helpField, LayoutHelper.createLinear(-1, -2, Gravity.LEFT, 24, 28, 24, 10));
    }

    protected MaterialEditText getInputField() {
        return inputField;
    }

    protected TextView getHelpField() {
        return helpField;
    }

    @Override
    public void onResume() {
        super.onResume();
        inputField.requestFocus();
        AndroidUtilities.showKeyboard(inputField);
    }

    /**
     * Empty by default; receives every action bar item id except -1, which goes to onBackPressed.
     */
    protected void processActionBarSelect(int id) {

    }
}
