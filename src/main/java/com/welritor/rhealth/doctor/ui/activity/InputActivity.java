/*
 * Edits one text value in a single-field screen and returns it to the caller. The caller passes
 * "title", "key" and "value" extras; the title becomes the action bar title and hint, and the
 * value is prefilled. The done item returns the text under the given key with RESULT_OK, while
 * back finishes without a result. The keyboard opens shortly after creation and is hidden when the
 * screen finishes.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.rhealth.doctor.R;

public class InputActivity extends BaseActionBarActivity {

    /**
     * Extra name under which done() returns the edited text, copied from the "key" extra.
     */
    private String key;
    private MaterialEditText inputEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        setContentView(container, actionBar);

        container.addView(actionBar);

        container.setBackgroundColor(0xfff0f0f0);
        // Item id 100 is the done action handled below; -1 closes without setting a result.
        ActionBarMenu menu = actionBar.createMenu();
        menu.addItem(100, R.drawable.ic_done);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                if (id == -1) {
                    finish();
                } else if (id == 100) {
                    done();
                }
            }
        });

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundResource(R.drawable.corner_background);

        inputEditText = new MaterialEditText(this);
        inputEditText.setBaseColor(0xff212121);
        inputEditText.setHideUnderline(true);
        inputEditText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
        inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        inputEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        frameLayout.addView(inputEditText, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.START, 16, 16, 16, 16));

        container.addView(frameLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));

        String title = getIntent().getStringExtra("title");
        key = getIntent().getStringExtra("key");
        String value = getIntent().getStringExtra("value");

        // With no title, neither the hint nor the initial value is applied, so the field starts
        // empty.
        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
            inputEditText.setHint("请输入" + title);
            inputEditText.setText(value);
            // Puts the cursor after the prefilled text; a null value gives position 0.
            inputEditText.setSelection(value == null ? 0 : value.length());
        }

        // Opens the keyboard 100 ms after creation instead of at once, after setSoftInputMode
        // above kept it hidden on entry.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AndroidUtilities.showKeyboard(inputEditText);
            }
        }, 100);
    }

    private void done() {
        String value = inputEditText.getText().toString();
        Intent intent = new Intent();
        // The caller reads the result with the same key it passed in; an empty field comes back as
        // an empty string.
        intent.putExtra(key, value);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        // The hide is scheduled 100 ms later while super.finish() runs at once, so
        // getCurrentFocus() is read when the runnable runs. This covers every exit, both done()
        // and back.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AndroidUtilities.hideKeyboard(getCurrentFocus());
            }
        }, 100);
        super.finish();
    }
}
