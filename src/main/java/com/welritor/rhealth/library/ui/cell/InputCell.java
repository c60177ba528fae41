/*
 * Builds a vertical form row with a caption above a horizontal strip that holds a single-line
 * material edit field and an optional unit selector. The unit selector stays hidden until
 * setSpinner gets a non-empty list. Tapping it lazily builds a modal ListPopupWindow over the same
 * adapter, and choosing an entry records selectPosition and shows that entry's value on the
 * selector. Callers read the typed text through getValue and the chosen unit through getUnit, so
 * setSpinner must run before getUnit. The popup is dismissed when the view is detached.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.materialedittext.MaterialEditText;
import com.welritor.rhealth.library.R;
import com.welritor.rhealth.library.config.ResourcesConfig;
import com.welritor.rhealth.library.ui.adapter.SpinnerAdapter;

import java.util.List;

public class InputCell extends LinearLayout {

    private TextView captionView;
    private MaterialEditText inputView;
    private SpinnerCell unitView;
    private ListPopupWindow unitPopup;
    private SpinnerAdapter unitAdapter;
    /**
     * Index into unitAdapter of the chosen unit. setSpinner sets it from the caller's index, a
     * popup item click overwrites it, and getUnit reads it.
     */
    private int selectPosition = 0;
    private boolean multiline = false;

    public InputCell(Context context) {
        super(context);
        init(context);
    }

    public InputCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so the child views exist however the cell is created, from
     * code or from XML.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);

        captionView = new TextView(context);
        captionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        captionView.setTextColor(0xff3e90cf);
        captionView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        AndroidUtilities.setMaterialTypeface(captionView);
        addView(captionView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                Gravity.TOP, 16, 8, 16, 8));

        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.HORIZONTAL);
        contentView.setGravity(Gravity.BOTTOM);
        // The 16dp side padding matches the caption's side margins, so the field and selector line
        // up under the caption.
        contentView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(0), AndroidUtilities.dp(16), 0);
        addView(contentView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        inputView = new MaterialEditText(context);
        inputView.setMinHeight(AndroidUtilities.dp(48));
        inputView.setBaseColor(0xff212121);
        inputView.setPrimaryColor(ResourcesConfig.textPrimary);
        inputView.setHintTextColor(0xff979797);
        inputView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // Single line is the default; setMultiline flips this flag and setSingleLine together, so
        // they never disagree.
        inputView.setSingleLineEllipsis(true);
        inputView.setSingleLine(true);
        // A weight of 1.0 gives the field whatever width the wrap-content unit selector leaves in
        // the row.
        contentView.addView(inputView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                1.0f));

        unitView = new SpinnerCell(context);
        unitView.setBackgroundResource(R.drawable.list_selector);
        unitView.setClickable(true);
        unitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is only built on the first tap, not in init.
                needShowUnitPopup();
            }
        });
        // The adapter exists from construction so setSpinner and getUnit can use it before any
        // popup has been built.
        unitAdapter = new SpinnerAdapter<>(context);

        // GONE rather than INVISIBLE, so the hidden selector takes no space and the weighted field
        // fills the whole row.
        unitView.setVisibility(GONE);
        contentView.addView(unitView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                0, 0, 0, 16));
    }

    /**
     * Turning off focus as well as enabled stops the keyboard from opening. Disabling unitView
     * stops its click listener, so the popup can't open while editing is off.
     */
    public void setEnableEdit(boolean enableEdit) {
        inputView.setEnabled(enableEdit);
        inputView.setFocusable(enableEdit);
        inputView.setFocusableInTouchMode(enableEdit);
        unitView.setEnabled(enableEdit);
    }

    public void setInputType(int inputType) {
        inputView.setInputType(inputType);
    }

    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
        if (multiline) {
            inputView.setSingleLineEllipsis(false);
            inputView.setSingleLine(false);
        } else {
            inputView.setSingleLineEllipsis(true);
            inputView.setSingleLine(true);
        }
    }

    /**
     * When the list is non-empty, selectIndex must be a valid index into data, because the
     * selector label is read from getItem(selectIndex) at once. For example, three units with
     * selectIndex 1 show the second unit's value. A null or empty list hides the selector and
     * empties the adapter, but selectPosition still takes selectIndex.
     */
    public <T extends SpinnerAdapter.SpinnerItem> void setSpinner(List<T> data, int selectIndex) {
        this.selectPosition = selectIndex;
        if (data != null && data.size() > 0) {
            unitView.setVisibility(VISIBLE);
            unitAdapter.bindData(data);
            unitAdapter.notifyDataSetChanged();
            unitView.setValue(unitAdapter.getItem(selectIndex).value);
        } else {
            unitView.setVisibility(GONE);
            unitAdapter.bindData(null);
            unitAdapter.notifyDataSetChanged();
        }
    }

    private void needShowUnitPopup() {
        // The popup is built once and then reused. It shares unitAdapter, so later setSpinner
        // calls show up in it without rebuilding.
        if (unitPopup == null) {
            unitPopup = new ListPopupWindow(getContext());
            unitPopup.setAdapter(unitAdapter);
            unitPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            unitPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            unitPopup.setAnchorView(unitView);
            unitPopup.setModal(true);
            unitPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click position indexes the same adapter that getUnit reads, so getUnit
                    // returns exactly the entry shown on the selector.
                    selectPosition = position;
                    unitView.setValue(unitAdapter.getItem(position).value);
                    needHiddenUnitPopup();
                }
            });
        }
        // The isShowing check keeps a second tap from calling show on a popup that is already
        // open.
        if (!unitPopup.isShowing()) {
            unitPopup.show();
        }
    }

    /**
     * Returns the adapter item at selectPosition, which is either the index last passed to
     * setSpinner or the last entry picked in the popup.
     */
    public SpinnerAdapter.SpinnerItem getUnit() {
        return unitAdapter.getItem(selectPosition);
    }

    public String getValue() {
        return inputView.getText().toString();
    }

    private void needHiddenUnitPopup() {
        if (unitPopup != null) {
            unitPopup.dismiss();
        }
    }

    /**
     * The popup is dismissed before the superclass detach so it doesn't stay on screen anchored to
     * a view that has left its window.
     */
    @Override
    public void onDetachedFromWindow() {
        needHiddenUnitPopup();
        super.onDetachedFromWindow();
    }

    public void setValueHint(CharSequence hint) {
        inputView.setHint(hint);
    }

    /**
     * Sets the caption and the field text together. The field text is what getValue later returns
     * unless the user edits it.
     */
    public void setTextAndValue(CharSequence text, CharSequence value) {
        captionView.setText(text);
        inputView.setText(value);
    }

    public MaterialEditText getInputView() {
        return inputView;
    }
}
