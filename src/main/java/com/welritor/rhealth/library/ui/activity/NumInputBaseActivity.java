/*
 * Builds its whole screen in code: an action bar, a label, an 18-cell GridPasswordView that shows
 * what is typed, a line of explanation and a done button, stacked in one vertical container. The
 * default texts are Chinese prompts for an ID-card number. Callers or subclasses replace them
 * through the setters and receive done clicks through OnDoneViewClickListener.
 */
package com.welritor.rhealth.library.ui.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.jungly.gridpasswordview.PasswordType;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.library.R;
import com.welritor.rhealth.library.ui.base.DarkActionBarActivity;

/**
 * Input screen for an 18-cell grid, with label, hint and a done button whose texts callers
 * can replace.
 */
public class NumInputBaseActivity extends DarkActionBarActivity {

    private ActionBar actionbar;
    private TextView doneView;
    private GridPasswordView inputView;
    private TextView introView;
    private TextView labelView;
    private OnDoneViewClickListener onDoneViewClickListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window to keep the focused grid in view when the keyboard opens,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        initView();
    }

    private void initView() {
        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(NumInputBaseActivity.this);
        actionbar = new ActionBar(NumInputBaseActivity.this);
        // The action bar goes both to the base class and into the container as its first child, so
        // it sits above every view added after it.
        setContentView(container, actionbar);
        container.addView(actionbar);
        container.setBackgroundColor(0xfff0f0f0);
        actionbar.setTitle("输入身份证号");
        actionbar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                // Only item id -1 closes the screen; other ids get just the superclass handling.
                if (id == -1) {
                    finish();
                }
            }
        });


        labelView = new TextView(NumInputBaseActivity.this);
        labelView.setText("身份证号：");
        labelView.setTextColor(getResources().getColor(R.color.text_primary));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        container.addView(labelView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 24, 16, 8));


        // The 18 sets the cell count, so changing it changes how many characters the grid holds.
        inputView = new GridPasswordView(NumInputBaseActivity.this,18);
        // TEXT input type allows the check letter X as well as digits.
        inputView.setPasswordType(PasswordType.TEXT);
        // true shows the typed characters instead of masking them.
        inputView.setPasswordVisibility(true);
        // The grid is 40 high on layouts flagged large_layout and 30 otherwise.
        int height = getResources().getBoolean(R.bool.large_layout) ? 40 : 30;
        container.addView(inputView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, height, 16, 0, 16, 16));

        introView = new TextView(NumInputBaseActivity.this);
        introView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        introView.setTextColor(getResources().getColor(R.color.md_grey_600));
        introView.setText("请输入您的身份证号");
        // The 1.0f weight gives this text the leftover height, so the done button added next ends
        // up at the bottom of the container.
        container.addView(introView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, -1, 1.0f, 16, 0, 16, 16));

        doneView = new TextView(getApplicationContext());
        doneView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        doneView.setTextColor(0xffffffff);
        doneView.setGravity(Gravity.CENTER);
        doneView.setBackgroundResource(R.drawable.btn_primary);
        doneView.setClickable(true);
        doneView.setText("完成");
        container.addView(doneView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40, 8, 0, 8, 8));
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing; a new listener replaces the old one,
                // and passing null turns clicks off again.
                if (onDoneViewClickListener != null) {
                    onDoneViewClickListener.onClick(v);
                }
            }
        });
    }

    public void setOnDoneViewClickListener(OnDoneViewClickListener onDoneViewClickListener) {
        this.onDoneViewClickListener = onDoneViewClickListener;
    }

    /**
     * These setters touch views created in initView, so they only work once onCreate has run;
     * before that the fields are null.
     */
    public void setDoneViewText(CharSequence text) {
        doneView.setText(text);
    }

    public void setIntroViewText(CharSequence text) {
        introView.setText(text);
    }

    public void setLabelViewText(CharSequence text) {
        labelView.setText(text);
    }

    public void setActionbarTitle(CharSequence text) {
        actionbar.setTitle(text);
    }

    /**
     * Receives the done view itself as v.
     */
    public interface OnDoneViewClickListener {
        void onClick(View v);
    }
}
