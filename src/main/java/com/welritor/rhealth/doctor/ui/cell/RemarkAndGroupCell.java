/*
 * Builds a vertical form with a centered title, a row pairing a label with a group picker, and a
 * row pairing a label with a single-line remark field. Callers load groups through setGroupData,
 * which copies them into the backing list and shows their names as picker labels. getSelectedGroup
 * maps the picker's current value back into that same list by index, so the list and the picker
 * range must always be changed together. The remark text is read and written through getRemarkName
 * and setRemarkName.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.NumberPicker;
import com.welritor.android.ui.Components.materialedittext.MaterialEditText;
import com.welritor.rhealth.doctor.db.entity.ContactGroupEntity;

import java.util.ArrayList;
import java.util.List;

public class RemarkAndGroupCell extends LinearLayout {
    /**
     * Picker whose value is an index into groups; setGroupData keeps its range at
     * 0..groups.size()-1, or at 0..0 when there are no groups.
     */
    private NumberPicker groupPicker;
    private MaterialEditText remarkText;
    /**
     * Private copy of the loaded groups, so later additions or removals in the caller's list do
     * not shift the picker's index mapping.
     */
    private List<ContactGroupEntity> groups = new ArrayList<>();

    public RemarkAndGroupCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RemarkAndGroupCell(Context context) {
        this(context, null);
    }

    public RemarkAndGroupCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the children in display order; it runs once, from the three-argument constructor that
     * the other two constructors reach through this(...).
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        TextView titleTextView = new TextView(context);
        titleTextView.setTextColor(0xff212121);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleTextView.setText("修改备注和分组");
        titleTextView.setGravity(Gravity.CENTER);
        // The title spans the full width, with 16dp margins at left, top and right and 8dp below.
        addView(titleTextView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 16, 16, 16, 8));

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(HORIZONTAL);
        TextView groupTitle = new TextView(context);
        groupTitle.setText("分组:");
        groupTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        groupTitle.setTextColor(0xff212121);
        container.addView(groupTitle, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 16, 0, 16, 0));

        groupPicker = new NumberPicker(context);
        // The picker takes the rest of the row after the label and keeps a 16dp right margin.
        container.addView(groupPicker, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 16, 0));
        addView(container, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout remark = new LinearLayout(context);
        remark.setOrientation(HORIZONTAL);
        addView(remark, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView remarkTitle = new TextView(context);
        remarkTitle.setText("备注:");
        remarkTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        remarkTitle.setTextColor(0xff212121);
        remark.addView(remarkTitle, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 16, 16, 16, 16));
        remarkText = new MaterialEditText(context);
        remarkText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        remarkText.setTextColor(0xff212121);
        remarkText.setHint("输入备注名");
        remarkText.setPrimaryColor(0xff4991cc);
        remarkText.setGravity(Gravity.CENTER);
        // The single-line settings plus IME_ACTION_DONE keep the remark on one line and give the
        // keyboard a done key instead of a newline.
        remarkText.setMaxLines(1);
        remarkText.setSingleLine();
        remarkText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        remark.addView(remarkText, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 16, 16, 16));
    }

    public void setGroupData(List<ContactGroupEntity> groupData) {
        // Cleared first so the backing list never keeps groups from an earlier call, including
        // when the new data is empty.
        groups.clear();
        // A null or empty list leaves the picker with a single blank label and an empty backing
        // list, so getSelectedGroup then returns null.
        if (groupData == null || groupData.isEmpty()) {
            groupPicker.setDisplayedValues(null);
            groupPicker.setMinValue(0);
            groupPicker.setMaxValue(0);
            groupPicker.setValue(0);
            groupPicker.setDisplayedValues(new String[]{""});
            return;
        }
        groups.addAll(groupData);
        int size = groupData.size();
        String[] values = new String[size];
        // Names are copied in list order, so picker value i shows the name of groups.get(i); for
        // example, groups [A, B, C] give the labels A, B and C at values 0, 1 and 2.
        for (int i = 0; i < size; i++) {
            values[i] = groupData.get(i).getGroupName();
        }
        // Labels are set after the range is changed; with three groups the range becomes 0..2 and
        // the value is reset to the first group.
        groupPicker.setDisplayedValues(null);
        groupPicker.setMinValue(0);
        // The list is not empty here, so the max is at least 0; the guard in getSelectedGroup
        // still keeps the lookup in bounds.
        groupPicker.setMaxValue(groupData.size() - 1);
        groupPicker.setValue(0);
        groupPicker.setDisplayedValues(values);
    }

    public ContactGroupEntity getSelectedGroup() {
        // For example, picker value 1 with three groups returns the second group, while value 0
        // with no groups fails the size check and returns null.
        int which = groupPicker.getValue();
        if (which >= 0 && which < groups.size()) {
            return groups.get(which);
        }
        return null;
    }

    public String getRemarkName() {
        return remarkText.getText().toString();
    }

    public void setRemarkName(String name) {
        remarkText.setText(name);
        // Puts the cursor after the last character of the new text, so further typing appends to
        // it.
        remarkText.setSelection(remarkText.getText().length());
    }
}
