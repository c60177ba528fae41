/*
 * Maps a run of adapter positions onto the inherited template list, so that one form section can
 * sit inside a larger RecyclerView. updateAdapter records where the section starts and ends. It
 * must run after the templates change and before rows are typed or bound, because every position
 * check reads those bounds. getRowViewType and onBindViewHolder both subtract startRow to reach a
 * template. The bind step then casts the template and the row view to the classes its view type
 * implies, fills the cell and hands click handling to the parent.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.welritor.android.ui.input.cells.HeaderCell;
import com.welritor.android.ui.input.cells.TextCheckCell;
import com.welritor.android.ui.input.cells.TextDetailCell;
import com.welritor.android.ui.input.cells.TextValueCell;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.library.ui.input.templates.CheckboxTemplate;
import com.welritor.rhealth.library.ui.input.templates.CustomTemplate;
import com.welritor.rhealth.library.ui.input.templates.DateTemplate;
import com.welritor.rhealth.library.ui.input.templates.HeaderTemplate;
import com.welritor.rhealth.library.ui.input.templates.IDCardNumTemplate;
import com.welritor.rhealth.library.ui.input.templates.LookupTemplate;
import com.welritor.rhealth.library.ui.input.templates.NumberTemplate;
import com.welritor.rhealth.library.ui.input.templates.PhoneNumberTemplate;
import com.welritor.rhealth.library.ui.input.templates.ValueTemplate;

public class ReceiptBillOnlineWorkshop extends ReceiptBillWorkshop {
    /**
     * First adapter position owned by this section; only updateAdapter sets it.
     */
    private int startRow;
    /**
     * Last adapter position owned by this section, inclusive; it equals startRow - 1 when there
     * are no templates, so no position falls in range.
     */
    private int endRow;

    public ReceiptBillOnlineWorkshop(Context context) {
        super(context);
    }

    /**
     * Claims one consecutive row per template, beginning at startRow, and returns the first row
     * after them for the next section.
     */
    @Override
    public int updateAdapter(int startRow) {
        this.startRow = startRow;
        // With startRow 5 and three templates, endRow is 7 and 8 is returned; with no templates
        // endRow is 4 and 5 is returned unchanged.
        this.endRow = startRow + templates.size() - 1;
        return endRow + 1;
    }

    @Override
    public int getRowViewType(int position) {
        // Positions outside the section answer -1, so the caller can try another section.
        if (inGroup(position)) {
            // Turns the adapter position into a list index; getTemplate yields null if the list
            // shrank since updateAdapter, and getTemplateViewType maps that null to -1.
            IPageTemplate template = getTemplate(position - startRow);
            return getTemplateViewType(template);
        }
        return -1;
    }

    @Override
    protected boolean inGroup(int position) {
        // Both ends are inclusive.
        return position >= startRow && position <= endRow;
    }

    @Override
    protected IPageTemplate getTemplateForPosition(int position) {
        return getTemplate(position - startRow);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, HolderDelegate delegate) {
        // Positions outside this section are ignored, so a caller can offer every position to
        // every section.
        if (inGroup(position)) {
            int pageViewType = getRowViewType(position);

            // Each branch casts the template and holder.itemView to the classes its view type
            // implies; a view created for a different type makes the cast throw
            // ClassCastException.
            if (pageViewType == 103) {
                CustomTemplate valueTemplate = (CustomTemplate) getTemplateForPosition(position);
                TextDetailCell textCell = (TextDetailCell) holder.itemView;
                // A disabled template gets -1 in place of the edit drawable; its clicks still
                // arrive, and the parent shows a toast instead of calling the delegate.
                textCell.setSelectIcon(valueTemplate.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                textCell.setValue(valueTemplate.createName(), valueTemplate.createValue(), valueTemplate.getTip(), true);
                // The parent looks the template up again from this position when the click
                // happens, not now.
                onCellPressed(textCell, position, delegate);
            } else if (pageViewType == 102) {
                CheckboxTemplate checkboxTemplate = (CheckboxTemplate) getTemplateForPosition(position);
                TextCheckCell textCheckCell = (TextCheckCell) holder.itemView;
                textCheckCell.setTextAndCheck(checkboxTemplate.createName(), checkboxTemplate.getDataValue(), true);
                onCellPressed(textCheckCell, position, delegate);
            } else if (pageViewType == 104) {
                DateTemplate dateTemplate = (DateTemplate) getTemplateForPosition(position);
                TextValueCell textCell = (TextValueCell) holder.itemView;
                textCell.setSelectIcon(dateTemplate.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                textCell.setTextAndValueAndHint(dateTemplate.createName(), dateTemplate.createValue(), dateTemplate.getHint(), true);
                onCellPressed(textCell, position, delegate);
            } else if (pageViewType == 109) {
                DateTemplate dateTemplate = (DateTemplate) getTemplateForPosition(position);
                TextValueCell textCell = (TextValueCell) holder.itemView;
                textCell.setSelectIcon(dateTemplate.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                textCell.setTextAndValueAndHint(dateTemplate.createName(), dateTemplate.createValue(), dateTemplate.getHint(), true);
                onCellPressed(textCell, position, delegate);
            } else if (pageViewType == 105) {
                LookupTemplate lookupTemplate = (LookupTemplate) getTemplateForPosition(position);
                TextValueCell textCell = (TextValueCell) holder.itemView;
                textCell.setSelectIcon(lookupTemplate.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                textCell.setTextAndValueAndHint(lookupTemplate.createName(), lookupTemplate.createValue(), lookupTemplate.getHint(), true);
                onCellPressed(textCell, position, delegate);
            } else if (pageViewType == 108) {
                // View type 108 comes only from a decimal ValueTemplate, which is shown in a
                // TextValueCell with a hint instead of the TextDetailCell used for 103.
                ValueTemplate valueTemplate = (ValueTemplate) getTemplateForPosition(position);
                TextValueCell textCell = (TextValueCell) holder.itemView;
                textCell.setSelectIcon(valueTemplate.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                textCell.setTextAndValueAndHint(valueTemplate.createName(), valueTemplate.createValue(), valueTemplate.getHint(), true);
                onCellPressed(textCell, position, delegate);
            } else if (pageViewType == 110) {
                PhoneNumberTemplate phoneNumberTemplate = (PhoneNumberTemplate) getTemplateForPosition(position);
                TextValueCell textCell = (TextValueCell) holder.itemView;
                textCell.setSelectIcon(phoneNumberTemplate.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                textCell.setTextAndValueAndHint(phoneNumberTemplate.createName(), phoneNumberTemplate.createValue(), phoneNumberTemplate.getHint(), true);
                onCellPressed(textCell, position, delegate);
            } else if (pageViewType == 111) {
                NumberTemplate numberTemplate = (NumberTemplate) getTemplateForPosition(position);
                TextValueCell textCell = (TextValueCell) holder.itemView;
                textCell.setSelectIcon(numberTemplate.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                textCell.setTextAndValueAndHint(numberTemplate.createName(), numberTemplate.createValue(), numberTemplate.getHint(), true);
                onCellPressed(textCell, position, delegate);
            } else if (pageViewType == 101) {
                // Header rows only display text: they get a fixed ARGB text colour and no click
                // handler.
                HeaderCell headerCell = (HeaderCell) holder.itemView;
                headerCell.setTextColor(0xFF757575);
                HeaderTemplate headerTemplate = (HeaderTemplate) getTemplateForPosition(position);
                headerCell.setText(headerTemplate.getValue());
            } else if (pageViewType == 112) {
                IDCardNumTemplate idCardNumTemplate = (IDCardNumTemplate) getTemplateForPosition(position);
                TextValueCell textCell = (TextValueCell) holder.itemView;
                textCell.setSelectIcon(idCardNumTemplate.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                textCell.setTextAndValueAndHint(idCardNumTemplate.createName(), idCardNumTemplate.createValue(), idCardNumTemplate.getHint(), true);
                onCellPressed(textCell, position, delegate);
            }
        }
    }
}
