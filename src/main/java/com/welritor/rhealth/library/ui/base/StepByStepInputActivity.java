/*
 * Runs a multi-page input screen: a value page supplied by the subclass sits at index -1, and one
 * input page per requested type code (text, sex or number-with-unit) is stacked in the same
 * container. Only one page is visible at a time, and setPage swaps pages, updates the action bar
 * and passes a bundle to the incoming page. An input page validates what was typed, packs it as
 * KEY and VALUE into a bundle and slides back to the value page, which receives that bundle
 * through setParams. The back key and the done menu item are routed to the current page, and the
 * current index plus page state are flattened into shared preferences when instance state is
 * saved.
 */
package com.welritor.rhealth.library.ui.base;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.log.FileLog;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.android.ui.ActionBar.BackDrawable;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.materialedittext.MaterialEditText;
import com.welritor.rhealth.library.R;
import com.welritor.rhealth.library.config.ResourcesConfig;
import com.welritor.rhealth.library.helper.MatchesHelper;
import com.welritor.rhealth.library.ui.adapter.SpinnerAdapter;
import com.welritor.rhealth.library.ui.cell.InputCell;
import com.welritor.rhealth.library.ui.cell.InputSpinnerCell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses must call onCreateInputViews after onCreate, because setPage and getPage read the
 * value page and the input page map that it builds.
 */
public abstract class StepByStepInputActivity<V extends InputStepView> extends DarkActionBarActivity {

    /**
     * The page at index -1; created once per onCreateInputViews call by the subclass factory.
     */
    protected V valueView;
    /**
     * Input pages keyed by their type code, so the code passed to setPage is the same code that
     * was given to onCreateInputViews.
     */
    private final SparseArray<InputStepView> inputViews = new SparseArray<>();
    private FrameLayout inputPagesContainer;
    /**
     * Index of the visible page, with -1 meaning the value page.
     */
    private int currentInputView = -1;
    protected ActionBarMenu actionBarMenu;


    /**
     * Action bar item with id 0; its visibility follows needNextButton of each page that is shown.
     */
    private ActionBarMenuItem doneMenu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBarLayout.LinearLayoutContainer linearLayoutContainer = new ActionBarLayout.LinearLayoutContainer(this);
        final ActionBar mActionBar = new ActionBar(this);

        linearLayoutContainer.addView(mActionBar);
        inputPagesContainer = new FrameLayout(this);
        linearLayoutContainer.addView(inputPagesContainer, LayoutHelper.createLinear(-1, -1));
        setContentView(linearLayoutContainer, mActionBar);
        setActionBarTitle(mActionBar, getString(R.string.app_name));
        // Id -1 comes from the back arrow and goes to onBackPressed, so the current page decides
        // whether to go back or finish.
        mActionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    onBackPressed();
                } else {
                    onActionBarMenuClick(id);
                }
            }
        });

        setContentView(linearLayoutContainer, mActionBar);
        setActionBarTitle(mActionBar, getString(R.string.app_name));
        actionBarMenu = mActionBar.createMenu();

        doneMenu = actionBarMenu.addItem(0, R.drawable.ic_done);
        // Id 0 is the done item added just above; pressing it asks the visible page to validate
        // and submit its input.
        mActionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    onBackPressed();
                } else if (id == 0) {
                    getPage(currentInputView).onNextPressed();
                } else {
                    onActionBarMenuClick(id);
                }
            }
        });

    }


    /**
     * Rebuilds every page from scratch, so calling it again drops the previous pages and their
     * listeners before new ones are added.
     */
    protected final void onCreateInputViews(int[] inputCells) {
        inputViews.clear();
        inputPagesContainer.removeAllViews();

        // The value page is added first, so it lies under the input pages in the FrameLayout's
        // drawing order.
        valueView = onCreateValueView();

        valueView.setVisibility(View.GONE);
        inputPagesContainer.addView(valueView, LayoutHelper.createFrame(-1, -1, Gravity.TOP | Gravity.LEFT));

        // SparseArray.put overwrites an existing key, so a repeated code in inputCells leaves only
        // the last page built for it.
        for (int cell : inputCells) {
            inputViews.put(cell, onCreateInputItemView(cell));
        }

        int N = inputViews == null ? 0 : inputViews.size();
        // valueAt walks keys in ascending order, so pages are added by type code and not by their
        // order in inputCells.
        for (int i = 0; i < N; i++) {
            InputStepView fragment = inputViews.valueAt(i);
            fragment.setVisibility(View.GONE);
            inputPagesContainer.addView(fragment);
            // The layout params are only available after addView. Setting width and height to
            // MATCH_PARENT makes each page fill the container like the value page.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fragment.getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            fragment.setLayoutParams(layoutParams);
        }

        ActionBar mActionBar = getMyActionBar();
        mActionBar.setBackButtonDrawable(valueView.needBackButton() ? new BackDrawable(false) : null);
        mActionBar.setTitle(valueView.getHeaderName());
        // Reset before setPage so the non-animated branch hides and then shows the same value
        // page, leaving it as the only visible page.
        currentInputView = -1;
        setPage(currentInputView, false, null, null, false);
    }


    protected abstract V onCreateValueView();

    /**
     * Maps a type code to a new page: 0 gives a text page, 1 a sex page and 3 a number-with-unit
     * page; any other code returns null.
     */
    protected final InputStepView onCreateInputItemView(int type) {
        InputStepView view = null;
        if (type == 0) {
            view = new TextInputView(this);
        } else if (type == 1) {
            view = new SexInputView(this);
        } else if (type == 3) {
            view = new NumUnitInputView(this);
        }
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The value page exists only after onCreateInputViews, so it is checked for null here.
        if (valueView != null) {
            valueView.onDestroyActivity();
        }
        int N = inputViews.size();
        for (int i = 0; i < N; i++) {
            if (inputViews.valueAt(i) != null) {
                inputViews.valueAt(i).onDestroyActivity();
            }
        }
    }

    /**
     * Flattens a bundle into preference entries. Strings and Integers are written, nested bundles
     * recurse with their own key as prefix, and other types are dropped. For example,
     * {currentViewNum: 3, form: {name: "x"}} becomes currentViewNum=3 and form_|_name=x. A deeper
     * bundle takes only its immediate parent's key as prefix, not the whole chain.
     */
    private void putBundleToEditor(Bundle data, SharedPreferences.Editor editor, String pre) {
        Iterator iterator = data.keySet().iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Object obj = data.get(key);
            if (obj instanceof String) {
                if (pre != null) {
                    editor.putString(pre + "_|_" + key, (String) obj);
                } else {
                    editor.putString(key, (String) obj);
                }
            } else if (obj instanceof Integer) {
                if (pre != null) {
                    editor.putInt(pre + "_|_" + key, ((Integer) obj).intValue());
                } else {
                    editor.putInt(key, ((Integer) obj).intValue());
                }
            } else if (obj instanceof Bundle) {
                this.putBundleToEditor((Bundle) obj, editor, key);
            }
        }
    }

    @Override
    public void onBackPressed() {
        boolean finish = false;
        // On the value page back always finishes; on an input page the page chooses between
        // finishing and handling back itself.
        if (currentInputView != -1) {
            if (getPage(currentInputView).needFinish()) {
                int N = inputViews.size();
                // Every input page gets onDestroyActivity here, before finish; onDestroy later
                // calls it again along with the value page.
                for (int i = 0; i < N; i++) {
                    inputViews.valueAt(i).onDestroyActivity();
                }
                finish = true;
            } else {
                getPage(currentInputView).onBackPressed();
            }
        } else {
            finish = true;
        }
        if (finish) {
            // The subclass hook runs before finish, while the activity and its pages are still
            // intact.
            needFinishActivity();
            finish();
        }
    }

    /**
     * Index -1 returns the value page; any other index is looked up as a type code and is null
     * when no page was built for it.
     */
    protected InputStepView getPage(int index) {
        if (index == -1) {
            return valueView;
        }
        return inputViews.get(index);
    }

    public void needShowAlert(String title, String text) {

        // A null message shows no dialog at all, while a null title still shows one.
        if (text == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton("确定", null);
        showDialog(builder.create());
    }

    /**
     * Shows page view and hands it args and template. With postFinish on API 14 or later both
     * pages slide for 300 ms; otherwise the swap is immediate. back chooses the direction: with a
     * 1080 px wide display and back false, the new page starts at x=1080 and moves to 0 while the
     * old one moves to -1080; back true mirrors this.
     */
    public void setPage(int view, boolean postFinish, Bundle args, StepByStepInput.Template template, boolean back) {
        if (postFinish && Build.VERSION.SDK_INT > 13) {
            final InputStepView outInputStepView = getPage(currentInputView);
            final InputStepView newInputStepView = getPage(view);
            // The old page is captured above before the index changes, because the animation needs
            // both pages.
            currentInputView = view;

            ActionBar mActionBar = getMyActionBar();

            mActionBar.setBackButtonDrawable(newInputStepView.needBackButton() ? new BackDrawable(false) : null);
            onPageChanged(currentInputView);
            // Params are set before onShow and before the page becomes visible, so the page is
            // filled with its data when the slide begins.
            newInputStepView.setParams(args, template);

            setActionBarTitle(mActionBar, newInputStepView.getHeaderName());
            mActionBar.setBackgroundColor(ResourcesConfig.textPrimary);

            doneMenu.setVisibility(newInputStepView.needNextButton() ? View.VISIBLE : View.GONE);

            newInputStepView.onShow();
            newInputStepView.setX(back ? -AndroidUtilities.displaySize.x : AndroidUtilities.displaySize.x);
            outInputStepView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Hiding the old page and putting its x back to 0 lets it be shown later
                    // without the offset it slid out to.
                    outInputStepView.setVisibility(View.GONE);
                    outInputStepView.setX(0);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).setDuration(300).translationX(back ? AndroidUtilities.displaySize.x : -AndroidUtilities.displaySize.x).start();
            newInputStepView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The incoming page is made visible only when its slide starts, and it is
                    // already placed off screen by setX above.
                    newInputStepView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).setDuration(300).translationX(0).start();
        } else {
            InputStepView inputStepView = getPage(view);
            ActionBar mActionBar = getMyActionBar();

            mActionBar.setBackButtonDrawable(inputStepView.needBackButton() ? new BackDrawable(false) : null);
            mActionBar.setBackgroundColor(ResourcesConfig.textPrimary);
            // The outgoing page is hidden before currentInputView is changed, since getPage still
            // reads the old index here.
            getPage(currentInputView).setVisibility(View.GONE);
            currentInputView = view;
            onPageChanged(currentInputView);
            inputStepView.setParams(args, template);
            inputStepView.setVisibility(View.VISIBLE);
            setActionBarTitle(mActionBar, inputStepView.getHeaderName());
            doneMenu.setVisibility(inputStepView.needNextButton() ? View.VISIBLE : View.GONE);
            inputStepView.onShow();
        }

    }

    protected void onPageChanged(int page) {

    }

    public void needFinishActivity() {

    }

    protected void onActionBarMenuClick(int id) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveSelfArgs(outState);
    }

    /**
     * Replaces the whole step_by_step preference file with the current index, the state of the
     * current page and, when that is an input page, also the value page's state. commit writes
     * synchronously, and any exception is only logged, so a failed save leaves the activity
     * running.
     */
    public void saveSelfArgs(Bundle outState) {
        try {
            Bundle state = new Bundle();
            state.putInt("currentViewNum", this.currentInputView);
            this.getPage(currentInputView).saveStateParams(state);
            if (currentInputView != -1) {
                this.getPage(-1).saveStateParams(state);
            }

            SharedPreferences.Editor editor = this.getSharedPreferences("step_by_step", 0).edit();
            editor.clear();
            this.putBundleToEditor(state, editor, null);
            editor.commit();
        } catch (Exception e) {
            FileLog.e("welritor", e);
        }

    }


    /**
     * Page for free text whose length must fall within the template's min and max; it returns KEY
     * and VALUE to the value page.
     */
    public class TextInputView extends InputStepView<StepByStepInput.TextTemplate> {
        private com.rengwuxian.materialedittext.MaterialEditText inputEditText;

        public TextInputView(Context context) {
            super(context);
            inputEditText = new com.rengwuxian.materialedittext.MaterialEditText(context);
            inputEditText.setBaseColor(0xff212121);
            inputEditText.setPrimaryColor(getResources().getColor(R.color.theme_primary_text));
            inputEditText.setFloatingLabel(0);
            inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            inputEditText.setMaxLines(1);
            inputEditText.setSingleLine(true);
            inputEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            addView(inputEditText, LayoutHelper.createLinear(-1, -2, Gravity.CENTER_VERTICAL, 32, 16, 8));
            // The IME done action runs the same check as the action bar done item.
            inputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        onNextPressed();
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        public String getHeaderName() {
            return pageTemplate.name;
        }

        @Override
        public void setParams(Bundle args, StepByStepInput.Template template) {
            super.setParams(args, template);

            // A multi-line template lifts the one-line limit; otherwise the field is kept to one
            // line.
            if (pageTemplate.isMulti) {
                inputEditText.setMaxLines(0);
                inputEditText.setSingleLine(false);
            } else {
                inputEditText.setMaxLines(1);
                inputEditText.setSingleLine(true);
            }

            // Bounds come from the template argument, and onNextPressed reads them back from the
            // edit text, so the hint and the check use the same numbers.
            inputEditText.setMaxCharacters(template.max);
            inputEditText.setMinCharacters(template.min);

            inputEditText.setHint("请输入" + template.min + "-" + template.max + "个字符");

            // A VALUE argument prefills the field and puts the cursor at its end; without it the
            // field keeps its earlier text.
            if (args != null) {
                if (args.containsKey("VALUE")) {
                    String value = args.getString("VALUE", "");
                    inputEditText.setText(value);
                    inputEditText.setSelection(value.length());
                }
            }
        }

        /**
         * Returns to the value page with the slide running backwards and hands it the result
         * bundle.
         */
        @Override
        protected void onGoBack(Bundle bundle) {
            setPage(-1, true, bundle, null, true);
        }

        @Override
        public void onBackPressed() {
            // The keyboard is hidden before the page slides away; no bundle is passed, so the
            // value page gets null args.
            AndroidUtilities.hideKeyboard(inputEditText);
            setPage(-1, true, null, null, true);
        }

        @Override
        public void onNextPressed() {
            String value = inputEditText.getText().toString();
            // Both bounds are inclusive: with min 2 and max 10, "abc" (length 3) passes, while an
            // empty string passes only when min is 0 or less.
            if (value.length() <= inputEditText.getMaxCharacters() && value.length() >= inputEditText.getMinCharacters()) {
                pageTemplate.updateValue(value);
                Bundle bundle = new Bundle();
                // VALUE is read from the template after updateValue, so it carries the template's
                // stored value rather than the raw text.
                bundle.putString("KEY", pageTemplate.key);
                bundle.putString("VALUE", pageTemplate.value);
                onGoBack(bundle);
                AndroidUtilities.hideKeyboard(inputEditText);
            } else {
                needShowAlert("操作提示", "请输入规定范围内的内容长度");
            }
        }

        @Override
        public void saveStateParams(Bundle bundle) {
        }

        @Override
        public void restoreStateParams(Bundle bundle) {
        }

        @Override
        public void onDestroyActivity() {
        }

        @Override
        public void onShow() {

        }

        @Override
        public boolean needBackButton() {
            return true;
        }

        @Override
        public boolean needNextButton() {
            return true;
        }
    }

    /**
     * Page offering two spinner choices, with the first one selected when the page is built.
     */
    public class SexInputView extends InputStepView<StepByStepInput.SexTemplate> {
        private InputSpinnerCell sexSelectCell;

        public SexInputView(Context context) {
            super(context);
            sexSelectCell = new InputSpinnerCell(context);
            sexSelectCell.setNeedDivider(false);
            sexSelectCell.setEnableEdit(true);

            List<SpinnerAdapter.SpinnerItem> spinnerItems = new ArrayList<>();
            spinnerItems.add(new SpinnerAdapter.SpinnerItem("0", getString(R.string.male)));
            spinnerItems.add(new SpinnerAdapter.SpinnerItem("1", getString(R.string.female)));
            // The initial selection is set only here; setParams does not change it, so a later
            // visit opens with whatever choice was last made.
            sexSelectCell.setSpinner(spinnerItems, 0);
            addView(sexSelectCell, LayoutHelper.createLinear(-1, -2, Gravity.CENTER_VERTICAL, 32, 16, 8));
        }

        @Override
        public String getHeaderName() {
            return pageTemplate.name;
        }

        @Override
        public void setParams(Bundle args, StepByStepInput.Template template) {
            super.setParams(args, template);
        }

        @Override
        protected void onGoBack(Bundle bundle) {
            setPage(-1, true, bundle, null, true);
        }

        @Override
        public void onBackPressed() {
            setPage(-1, true, null, null, true);
        }

        @Override
        public void onNextPressed() {
            // Stores the selected spinner item's value, not its displayed label, and performs no
            // further check.
            String value = sexSelectCell.getValue().value.toString();
            pageTemplate.updateValue(value);
            Bundle bundle = new Bundle();
            bundle.putString("KEY", pageTemplate.key);
            bundle.putString("VALUE", pageTemplate.value);
            onGoBack(bundle);
        }

        @Override
        public void saveStateParams(Bundle bundle) {
        }

        @Override
        public void restoreStateParams(Bundle bundle) {
        }

        @Override
        public void onDestroyActivity() {
        }

        @Override
        public void onShow() {

        }

        @Override
        public boolean needBackButton() {
            return true;
        }

        @Override
        public boolean needNextButton() {
            return true;
        }
    }


    /**
     * Page for a number plus a unit picked from a spinner; the unit list comes from the UNIT
     * argument each time the page is opened.
     */
    public class NumUnitInputView extends InputStepView<StepByStepInput.NumUnitTemplate> {

        private InputCell inputCell;
        /**
         * Rebuilt whenever args contain UNIT, and each item's value is its position as a string.
         */
        private List<SpinnerAdapter.SpinnerItem> unitItems = new ArrayList<>();

        public NumUnitInputView(Context context) {
            super(context);

            inputCell = new InputCell(context);
            inputCell.setEnableEdit(true);
            inputCell.setInputType(InputType.TYPE_CLASS_NUMBER);

            addView(inputCell, LayoutHelper.createLinear(-1, -2, Gravity.CENTER_VERTICAL, 32, 16, 8));

            MaterialEditText inputView = inputCell.getInputView();
            inputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
            inputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean process = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        onNextPressed();
                        process = true;
                    }
                    return process;
                }
            });
        }

        @Override
        public String getHeaderName() {
            return pageTemplate.name;
        }

        @Override
        public void setParams(Bundle args, StepByStepInput.Template template) {
            super.setParams(args, template);
            inputCell.setMultiline(pageTemplate.isMulti);

            inputCell.setValueHint("请输入" + template.min + "-" + template.max + "位数字");

            MaterialEditText inputView = inputCell.getInputView();
            inputView.setMaxCharacters(template.max);
            inputView.setMinCharacters(template.min);
            if (args != null) {
                // When UNIT is present but holds no list, the spinner is reset to an empty list;
                // when the key is absent, the earlier units stay in place.
                if (args.containsKey("UNIT")) {

                    unitItems.clear();
                    List<String> units = args.getStringArrayList("UNIT");
                    if (units != null) {
                        for (int i = 0; i < units.size(); i++) {
                            unitItems.add(new SpinnerAdapter.SpinnerItem(i + "", units.get(i)));
                        }
                    }

                    inputCell.setSpinner(unitItems, 0);
                }
                if (args.containsKey("VALUE")) {
                    String value = args.getString("VALUE", "");
                    inputView.setText(value);
                    inputView.setSelection(value.length());
                }
            }
        }

        @Override
        protected void onGoBack(Bundle bundle) {
            setPage(-1, true, bundle, null, true);
        }

        @Override
        public void onBackPressed() {
            AndroidUtilities.hideKeyboard(inputCell);
            setPage(-1, true, null, null, true);
        }

        @Override
        public void onNextPressed() {
            String value = inputCell.getValue();
            MaterialEditText inputView = inputCell.getInputView();
            // The length check runs first, then MatchesHelper.isNum; each failure shows its own
            // alert and stays on the page.
            if (value.length() <= inputView.getMaxCharacters() && value.length() >= inputView.getMinCharacters()) {
                if (!MatchesHelper.isNum(value)) {
                    needShowAlert("操作提示", "请输入正确的数字");
                    return;
                }
                // Stores number and unit together, so input 72 with unit value u becomes "72 / u"
                // in VALUE.
                pageTemplate.updateValue(value + " / " + inputCell.getUnit().value);
                Bundle bundle = new Bundle();
                bundle.putString("KEY", pageTemplate.key);
                bundle.putString("VALUE", pageTemplate.value);
                onGoBack(bundle);
                // The keyboard is hidden after the page change has started, as in the text page.
                AndroidUtilities.hideKeyboard(inputCell);
            } else {
                needShowAlert("操作提示", "请输入规定范围内的数字长度");
            }
        }

        @Override
        public void saveStateParams(Bundle bundle) {
        }

        @Override
        public void restoreStateParams(Bundle bundle) {
        }

        @Override
        public void onDestroyActivity() {
        }

        @Override
        public void onShow() {

        }

        @Override
        public boolean needBackButton() {
            return true;
        }

        @Override
        public boolean needNextButton() {
            return true;
        }
    }

}
