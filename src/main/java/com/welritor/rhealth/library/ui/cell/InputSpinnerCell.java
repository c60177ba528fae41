/*
 * Choice field built on InputSelectCell with a drop-down arrow icon. setSpinner binds a list to a
 * SpinnerAdapter and shows the item at the given index. Tapping the strip opens a modal
 * ListPopupWindow anchored to the strip, built on first use. Picking an entry updates
 * selectPosition and the shown text, then closes the popup. getValue returns the selected item
 * rather than a string.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.welritor.rhealth.library.R;
import com.welritor.rhealth.library.ui.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class InputSpinnerCell extends InputSelectCell {

    private ListPopupWindow selectPopup;
    private SpinnerAdapter selectAdapter;

    private final List<String> items = new ArrayList<>();
    /**
     * Index of the chosen item in selectAdapter. setSpinner and popup clicks write it, and
     * getValue reads it.
     */
    private int selectPosition = 0;

    public InputSpinnerCell(Context context) {
        super(context);
        init(context);
    }

    public InputSpinnerCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputSpinnerCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setAction(R.drawable.ic_arrow_drop_down_black_24dp);
        selectAdapter = new SpinnerAdapter<>(context);
    }

    /**
     * data must hold an item at selectIndex, because that item's value is shown at once. For
     * example, a list of four with selectIndex 3 shows the last item.
     */
    public <T extends SpinnerAdapter.SpinnerItem> void setSpinner(List<T> data, int selectIndex) {
        this.selectPosition = selectIndex;

        selectAdapter.bindData(data);
        selectAdapter.notifyDataSetChanged();
        setValue(selectAdapter.getItem(selectPosition).value);
    }

    @Override
    protected void onActionClick() {
        // Overrides the base hook, so a tap opens the popup instead of calling a delegate.
        needShowUnitPopup();
    }

    private void needShowUnitPopup() {
        // Built once and reused. It shares selectAdapter, so later setSpinner calls show up
        // without rebuilding.
        if (selectPopup == null) {
            selectPopup = new ListPopupWindow(getContext());
            selectPopup.setAdapter(selectAdapter);
            selectPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            selectPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            // Anchored to the whole strip, so the list drops below the full width of the field.
            selectPopup.setAnchorView(contentView);
            selectPopup.setModal(true);
            selectPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectPosition = position;
                    setValue(selectAdapter.getItem(position).value);
                    needHiddenUnitPopup();
                }
            });
        }
        // The isShowing check keeps a repeat tap from showing an open popup again.
        if (!selectPopup.isShowing()) {
            selectPopup.show();
        }
    }

    private void needHiddenUnitPopup() {
        if (selectPopup != null) {
            selectPopup.dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The popup is dismissed first so it doesn't remain anchored to a detached view.
        needHiddenUnitPopup();
        super.onDetachedFromWindow();
    }

    public SpinnerAdapter.SpinnerItem getValue() {
        return selectAdapter.getItem(selectPosition);
    }
}
