/*
 * Activity that edits one piece of text. onCreate first reads the caption, initial value, line
 * mode, input type, length limits and help text from the launching intent's extras, then builds an
 * action bar over a vertical layout holding the edit field and a help line that is hidden when its
 * text is empty. Touching the layout around the field hides the keyboard, and onResume focuses the
 * field and shows the keyboard again. Subclasses handle action bar items in processActionBarSelect
 * and read the typed text through getInputText.
 */
package com.welritor.android.ui.sample;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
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
import com.welritor.android.ui.base.DarkActionBarActivity;

public class InputTextActivity extends DarkActionBarActivity {
    /**
     * Extra keys read by processArguments; each missing key falls back to a default.
     */
    public static final String ARGUMENT_KEY_VALUE = "input_value";
    public static final String ARGUMENT_KEY_HELP_TEXT = "input_help_text";
    public static final String ARGUMENT_KEY_CAPTION = "input_caption";
    public static final String ARGUMENT_KEY_MULTILINE = "input_multiline";
    public static final String ARGUMENT_KEY_INPUT_TYPE = "intput_type";
    public static final String ARGUMENT_KEY_TEXT_MIN = "input_text_min";
    public static final String ARGUMENT_KEY_TEXT_MAX = "input_text_max";
    private MaterialEditText inputField;
    private TextView helpField;
    private CharSequence caption;
    private CharSequence initialValue;
    private CharSequence helpText;
    private boolean multiline = false;
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private int minCharacters = 0;
    private int maxCharacters = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle arguments = intent.getExtras();
        // Arguments are read before any view is built, because the field setup below depends on
        // multiline, the limits and the input type.
        processArguments(arguments);


        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        container.addView(actionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        setContentView(container, actionBar);


        onSetupActionBar(actionBar);
        setActionBarTitle(actionBar, caption);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is handled as back and routed to onBackPressed; every other id goes to
                // processActionBarSelect.
                if (id == -1) {
                    onBackPressed();
                } else {
                    processActionBarSelect(id);
                }
            }
        });

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        container.addView(linearLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AndroidUtilities.hideKeyboard(inputField);
                // Returning true consumes the touch, so it only hides the keyboard.
                return true;
            }
        });

        inputField = new MaterialEditText(this);
        inputField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        inputField.setHintTextColor(0xff979797);
        inputField.setTextColor(0xFF212121);
        // Single-line mode pins the field to one line; multi-line mode only clears single-line and
        // leaves the line count free.
        if (!multiline) {
            inputField.setMaxLines(1);
            inputField.setLines(1);
            inputField.setSingleLine(true);
        } else {
            inputField.setSingleLine(false);
        }
        // Limits are applied only when positive, so the default 0 sets no limit on the field.
        if (maxCharacters > 0) {
            inputField.setMaxCharacters(maxCharacters);
        }
        if (minCharacters > 0) {
            inputField.setMinCharacters(minCharacters);
        }
        inputField.setGravity(Gravity.LEFT);
        inputField.setInputType(inputType);
        inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        linearLayout.addView(inputField, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 24, 24, 0));
        inputField.setText(initialValue);

        helpField = new TextView(this);
        helpField.setTextColor(0xFF757575);
        helpField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        helpField.setGravity(Gravity.LEFT);
        helpField.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
        linearLayout.addView(helpField, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT, 24, 28, 24, 10));
        helpField.setText(helpText);
        // GONE removes the help line from the layout when there is no help text, so it takes no
        // space.
        helpField.setVisibility(!TextUtils.isEmpty(helpText) ? View.VISIBLE : View.GONE);
    }

    protected void processArguments(Bundle arguments) {
        // Each value checks containsKey first, so a missing key yields an empty caption, value or
        // help text, single-line mode, TYPE_CLASS_TEXT and limits of 0. For example, extras
        // holding only input_caption give an empty single-line text field with no length limits.
        caption = arguments.containsKey(ARGUMENT_KEY_CAPTION) ? arguments.getCharSequence(ARGUMENT_KEY_CAPTION) : "";
        initialValue = arguments.containsKey(ARGUMENT_KEY_VALUE) ? arguments.getCharSequence(ARGUMENT_KEY_VALUE) : "";
        multiline = arguments.containsKey(ARGUMENT_KEY_MULTILINE) ? arguments.getBoolean(ARGUMENT_KEY_MULTILINE, false) : false;
        inputType = arguments.containsKey(ARGUMENT_KEY_INPUT_TYPE) ? arguments.getInt(ARGUMENT_KEY_INPUT_TYPE, InputType.TYPE_CLASS_TEXT) : InputType.TYPE_CLASS_TEXT;
        minCharacters = arguments.containsKey(ARGUMENT_KEY_TEXT_MIN) ? arguments.getInt(ARGUMENT_KEY_TEXT_MIN, 0) : 0;
        maxCharacters = arguments.containsKey(ARGUMENT_KEY_TEXT_MAX) ? arguments.getInt(ARGUMENT_KEY_TEXT_MAX, 0) : 0;
        helpText = arguments.containsKey(ARGUMENT_KEY_HELP_TEXT) ? arguments.getCharSequence(ARGUMENT_KEY_HELP_TEXT) : "";
    }

    protected void processActionBarSelect(int id) {

    }

    protected MaterialEditText getInputField() {
        return inputField;
    }

    protected TextView getHelpField() {
        return helpField;
    }

    /**
     * Returns the field's current text; valid only after onCreate has built the field.
     */
    protected CharSequence getInputText() {
        return inputField.getText();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested before the keyboard is shown, so the keyboard goes to this field each
        // time the activity resumes.
        inputField.requestFocus();
        AndroidUtilities.showKeyboard(inputField);
    }

}
