/*
 * Lays out one group of rows inside a RecyclerView: a header row, one row per template, then a
 * divider row. updateAdapter assigns this group's absolute positions, starting at the row it is
 * given, and returns the next free row. getRowViewType and onBindViewHolder then map positions
 * back to templates through the stored indices. Binding picks the cell class and template class
 * from the view type and wires presses through onCellPressed.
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
import com.welritor.rhealth.library.ui.input.templates.LookupTemplate;
import com.welritor.rhealth.library.ui.input.templates.ValueTemplate;

public class ReceiptBillCreamWorkshop extends ReceiptBillWorkshop {
  /**
   * Absolute adapter positions written by updateAdapter; every position lookup below depends on
   * updateAdapter having run first.
   */
  private int headerRow;
  private int dividerRow;

  public ReceiptBillCreamWorkshop(Context context) {
    super(context);
  }

  /**
   * 将模板子项转成RecycleView的item索引
   *
   * @return recycleView count size
   */
  @Override
  public int updateAdapter(int row) {
    // Example: starting at row 5 with 3 templates gives headerRow 5, template rows 6 to 8 and
    // dividerRow 9, and returns 10 as the first row after this group.
    headerRow = row;
    row++;
    row += templates.size();
    dividerRow = row;
    row++;
    return row;
  }

  /**
   * 根据RecycleView position获取View类型
   *
   * @param position recycleView 索引
   * @return viewType
   */
  @Override
  public int getRowViewType(int position) {
    // Positions outside this group's range return -1.
    if (inGroup(position)) {
      if (position == headerRow) {
        return 101;
      } else if (position == dividerRow) {
        return 107;
      } else {
        // The template index is the offset from the row after the header: with headerRow 5,
        // position 7 maps to template index 1.
        IPageTemplate template = getTemplate(position - headerRow - 1);
        return getTemplateViewType(template);
      }
    } else {
      return -1;
    }
  }

  @Override
  protected boolean inGroup(int position) {
    // Both ends are inclusive, so the header row and divider row count as part of the group.
    return position >= headerRow && position <= dividerRow;
  }

  @Override
  protected IPageTemplate getTemplateForPosition(int position) {
    return getTemplate(position - headerRow - 1);
  }

  /**
   * 将模板数据转成UI
   *
   * @param holder    view Holder
   * @param position  recycleView position
   * @param cellValue cell的事件代理
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, HolderDelegate cellValue) {
    if (inGroup(position)) {
      int viewType = getRowViewType(position);
      // Each view type is paired with a fixed cell class and template class. getTemplateViewType
      // must return 103, 102, 104, 105 or 108 only for the matching template class, or the casts
      // below fail.
      if (viewType == 103) {
        TextDetailCell headerCell = (TextDetailCell) holder.itemView;
        CustomTemplate template = (CustomTemplate) getTemplateForPosition(position);
        // Enabled templates show the edit icon; -1 is passed when the template is disabled.
        headerCell.setSelectIcon(template.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
        headerCell.setValue(template.createName(), template.createValue(), template.getTip(), true);
        onCellPressed(headerCell, position, cellValue);
      } else if (viewType == 102) {
        TextCheckCell textCheckCell = (TextCheckCell) holder.itemView;
        CheckboxTemplate checkboxTemplate = (CheckboxTemplate) getTemplateForPosition(position);
        // The check state comes from the checkbox template's stored data value.
        textCheckCell.setTextAndCheck(checkboxTemplate.createName(), checkboxTemplate.getDataValue(), true);
        onCellPressed(textCheckCell, position, cellValue);
      } else if (viewType == 104) {
        TextValueCell valueCell = (TextValueCell) holder.itemView;
        DateTemplate dateTemplate = (DateTemplate) getTemplateForPosition(position);
        valueCell.setSelectIcon(dateTemplate.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
        valueCell.setTextAndValue(dateTemplate.createName(), dateTemplate.createValue(), true);
        onCellPressed(valueCell, position, cellValue);
      } else if (viewType == 105) {
        TextValueCell textDetailCell = (TextValueCell) holder.itemView;
        LookupTemplate lookupTemplate = (LookupTemplate) getTemplateForPosition(position);
        textDetailCell.setSelectIcon(lookupTemplate.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
        textDetailCell.setTextAndValue(lookupTemplate.createName(), lookupTemplate.createValue(), true);
        onCellPressed(textDetailCell, position, cellValue);
      } else if (viewType == 108) {
        TextValueCell textDetailCell = (TextValueCell) holder.itemView;
        ValueTemplate valueTemplate = (ValueTemplate) getTemplateForPosition(position);
        textDetailCell.setSelectIcon(valueTemplate.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
        textDetailCell.setTextAndValue(valueTemplate.createName(), valueTemplate.createValue(), true);
        onCellPressed(textDetailCell, position, cellValue);
      } else if (viewType == 101) {
        HeaderCell headerCell = (HeaderCell) holder.itemView;
        headerCell.setTextColor(0xff757575);
        if (position == headerRow) {
          headerCell.setText(getName());
        }
      }
    }
  }
}
