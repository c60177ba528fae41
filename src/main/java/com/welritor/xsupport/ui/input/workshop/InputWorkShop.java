/*
 * Turns a list of input templates into a block of adapter rows, binds each visible row to its cell
 * view, and writes header groups out as JSON. updateAdapter must run first: it rebuilds
 * templatesFroShow, the indices of the templates to show, and sets startRow and endRow, which
 * inGroup, getRowViewType and onBindViewHolder then use to map an adapter position to a template.
 * Header templates (input type 101) are always listed; other templates appear when they are not
 * hidden and either have no header key or their header is expanded. getData walks every template
 * in order and groups each non-header template under the latest header whose key matches its
 * header key.
 */
package com.welritor.xsupport.ui.input.workshop;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.ui.input.cells.TextDetailCell;
import com.welritor.android.ui.input.cells.TextValueCell;
import com.welritor.xsupport.R;
import com.welritor.xsupport.ui.cell.HeaderCell;
import com.welritor.xsupport.ui.cell.TextCheckCaptionCell;
import com.welritor.xsupport.ui.input.template.CheckboxTemplate;
import com.welritor.xsupport.ui.input.template.HeaderTemplate;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;

import java.util.LinkedList;

public class InputWorkShop extends BaseWorkShop {
    public static final String FILED_DATA = "DATA";
    public static final String FILED_DATA_SERVER = "DATA_SERVER";
    public static final String FILED_STATE = "STATE";
    public static final String FILED_VALUES = "VALUES";
    public static final String FILED_TEMPLATE_CODE = "TEMPLATECODE";
    public static final String FILED_UPDATE_FUNC = "UPDATE_FUNC";
    public static final String FILED_UPDATE_PARAMS = "UPDATE_PARAMS";
    /**
     * Indices into templates of the rows to show, in order: adapter row startRow + k shows
     * templates.get(templatesFroShow.get(k)).
     */
    protected final LinkedList<Integer> templatesFroShow = new LinkedList<>();
    /**
     * Inclusive adapter row range of this group, set by updateAdapter.
     */
    private int startRow;
    private int endRow;

    public InputWorkShop(Context context) {
        super(context);
    }

    @Override
    public int updateAdapter(int startRow) {
        templatesFroShow.clear();
        this.startRow = startRow;
        BaseInputTemplate template;
        for (int i = 0, size = templates.size(); i < size; i++) {
            template = templates.get(i);
            // Unmapped input types have no template and no row.
            if (template == null) {
                continue;
            }
            // 101: header row
            if (template.getInputType() == 101) {
                templatesFroShow.add(i);
            } else {
                if (!template.isHidden()) {
                    // A child row shows only when the template found by its header key is a header
                    // and is expanded, so a key that matches no template or a non-header template
                    // hides the row.
                    if (!TextUtils.isEmpty(template.getHeaderKey())) {
                        BaseInputTemplate barInput = findTemplate(template.getHeaderKey());
                        if (barInput != null && barInput.getInputType() == 101 && ((HeaderTemplate) barInput).isExpanded()) {
                            templatesFroShow.add(i);
                        }
                    } else {
                        templatesFroShow.add(i);
                    }
                }
            }
        }
        // With startRow 5 and three visible templates, endRow is 7 and 8 is returned as the next
        // free row. With none visible, endRow is startRow - 1, so inGroup is false everywhere and
        // startRow is returned unchanged.
        endRow = startRow + templatesFroShow.size() - 1;
        return endRow + 1;
    }

    /**
     * Position is relative to startRow; anything outside the visible list gives null.
     */
    protected BaseInputTemplate getTemplateForShow(int position) {
        if (position < 0 || position >= templatesFroShow.size()) {
            return null;
        }
        int iPosition = templatesFroShow.get(position);
        return getTemplate(iPosition);
    }

    @Override
    protected boolean inGroup(int position) {
        return position >= startRow && position <= endRow;
    }

    @Override
    public int getRowViewType(int position) {
        if (inGroup(position)) {
            // The view type is the template's input type, so each input type gets its own cell
            // layout; -1 marks rows outside this group.
            return getTemplateForShow(position - startRow).getInputType();
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Delegate delegate) {
        this.delegate = delegate;
        if (inGroup(position)) {
            BaseInputTemplate template = getTemplateForShow(position - startRow);
            // Each case casts holder.itemView to a cell class, so the view created for that input
            // type must be that class or the cast throws.
            switch (template.getInputType()) {
                case 103:
                case 104:
                case 108:
                case 111:
                case 113:
                case 115:
                case 117: {
                    TextValueCell textCell = (TextValueCell) holder.itemView;
                    textCell.setTextColor(0xFF757575);
                    // The edit icon appears only when editing is on and the template is enabled;
                    // -1 means no icon.
                    textCell.setSelectIcon(editEnable&&template.isEnable() ? R.drawable.ic_edit_grey600_24dp : -1);
                    textCell.setTextAndValueAndHint(template.getName(), template.createValue(), template.getHint(), true);
                }
                break;
                case 105:
                case 109:
                case 110: {
                    TextDetailCell textCell = (TextDetailCell) holder.itemView;
                    textCell.setSelectIcon(editEnable&&template.isEnable() ? R.drawable.ic_edit_grey600_24dp : -1);
                    textCell.setValue(template.getName(), template.createValue(), template.getTip(), true);
                    textCell.setHint(template.getHint());
                }
                break;
                case 102: {
                    TextCheckCaptionCell textCheckCCell = (TextCheckCaptionCell) holder.itemView;
                    textCheckCCell.setTextColor(0xFF757575);
                    textCheckCCell.setTextAndCheck(template.getName(), ((CheckboxTemplate) template).getDataValue(), true);
                    Pair captions = ((CheckboxTemplate) template).getCaptions();
                    // Captions are set only when the checkbox template provides them.
                    if (captions != null) {
                        textCheckCCell.setCaptions((CharSequence) captions.first, (CharSequence) captions.second);
                    }
                    break;
                }
                case 101: {
                    HeaderCell headerCell = (HeaderCell) holder.itemView;
                    headerCell.setNeedDivider(true);
                    headerCell.setText(template.getName());
                    boolean isExpanded = ((HeaderTemplate) template).isExpanded();
                    boolean needExpand = ((HeaderTemplate) template).needExpand();
                    headerCell.setExpanded(isExpanded);
                    headerCell.setNeedExpand(needExpand);
                    break;
                }
            }
            // Runs for every input type, including types with no case above.
            onCellPressed(holder.itemView, position, template);
        }
    }

    /**
     * Builds one object per header whose needExpand is true, holding TEMPLATECODE, UPDATE_FUNC,
     * UPDATE_PARAMS, DATA_SERVER, and DATA with STATE and VALUES; VALUES maps each child's key to
     * its value text.
     */
    @Override
    public ArrayNode getData() {
        ArrayNode datas = JacksonMapper.getInstance().createArrayNode();
        BaseInputTemplate barInputTemplate = null;
        ObjectNode values = null;
        for (BaseInputTemplate template : templates) {
            if (template == null) {
                continue;
            }
            if (template.getInputType() == 101) {
                HeaderTemplate barInput = (HeaderTemplate) template;
                // Reset for every header so that children of a header which does not expand have
                // no map to write into.
                values = null;
                if (barInput.needExpand()) {
                    ObjectNode barNode = JacksonMapper.getInstance().createObjectNode();
                    barNode.put(FILED_TEMPLATE_CODE, barInput.getKey());
                    barNode.put(FILED_UPDATE_FUNC, barInput.getUpdateFunc());
                    barNode.put(FILED_UPDATE_PARAMS, barInput.getUpdateParams());
                    barNode.set(FILED_DATA_SERVER, barInput.getData());
                    ObjectNode barData = JacksonMapper.getInstance().createObjectNode();
                    barNode.set(FILED_DATA, barData);
                    barData.put(FILED_STATE, template.getSaveState());
                    values = JacksonMapper.getInstance().createObjectNode();
                    // The empty map is linked into barData before children fill it, so later puts
                    // show up in the node already added to datas.
                    barData.set(FILED_VALUES, values);
                    datas.add(barNode);
                }
                // Set for every header, expandable or not, so children of a non-expandable header
                // match it but are dropped because values is null.
                barInputTemplate = template;
            } else {
                // Only children whose header key equals the latest header's key are collected.
                // With order H1, a(H1), b(H2), H2, the child b is skipped because the header
                // before it is H1, and so is any child that comes before the first header.
                if (barInputTemplate != null && TextUtils.equals(barInputTemplate.getKey(), template.getHeaderKey())) {
                    String value = template.getValueText();
                    if (values != null) {
                        if (value == null) {
                            // A null value is stored as an empty string so the key still appears
                            // in VALUES.
                            value = "";
                        }
                        values.put(template.getKey(), value);
                    }
                }
            }
        }
        return datas;
    }
}
