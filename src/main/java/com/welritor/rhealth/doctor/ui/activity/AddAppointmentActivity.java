/*
 * Builds a form for setting up an appointment slot: date, start time, end time, number of bookable
 * places, fee per booking and place. create() turns a list of InputItem objects into a
 * ReceiptBillOnlineWorkshop. The list adapter asks that workshop for the row count, each row's
 * view type and the binding of each row. A pressed cell goes through
 * processTemplateCellPressedAction, which either toggles a checkbox template or opens the matching
 * input page. Results from started activities come back through onActivityResult, which uses the
 * request code as the template key.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.cells.EmptyCell;
import com.welritor.android.ui.input.cells.HeaderCell;
import com.welritor.android.ui.input.cells.TextCheckCell;
import com.welritor.android.ui.input.cells.TextDetailCell;
import com.welritor.android.ui.input.cells.TextValueCell;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.library.ui.input.models.InputItem;
import com.welritor.rhealth.library.ui.input.templates.ICheckboxPageTemplate;

import java.util.ArrayList;
import java.util.List;

public class AddAppointmentActivity extends ReceiptBillActivity {

    /**
     * These are the input type codes handed to onCreateInputViews in onCreate. A pressed cell
     * opens a page only when its mapped type is a key in inputViews.
     */
    public static final int[] INPUTTYPES = {103, 104, 109, 105, 111};
    /**
     * This stays null until initWorkshop runs. Until then the adapter reports zero rows and view
     * type 0.
     */
    private ReceiptBillWorkshop receiptWorkshop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateInputViews(INPUTTYPES);
        initWorkshop();
        getMyActionBar().setBackButtonDrawable(getResources().getDrawable(R.drawable.ic_ab_back));
    }

    @Override
    protected SparseArray<ContentValuePage> onCreateValueViews() {
        SparseArray<ContentValuePage> valuePageArray = new SparseArray<>();
        // Only one value page exists, under key 0. initWorkshop looks it up again with
        // findValuePage(0).
        valuePageArray.put(0, new ContentPage(this, new OnlineReceiptContentAdapter(), this));
        return valuePageArray;
    }

    @Override
    protected String getValueViewHeaderName() {
        return "安排预约";
    }

    @Override
    protected String setActionText() {
        return "完成";
    }

    @Override
    protected void onActionPressed() {
    }

    protected void initWorkshop() {
        receiptWorkshop = create();
        // The workshop must exist before this refresh, or the page would stay empty.
        findValuePage(0).update();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. The request code selects the workshop template, and no
        // page opens when no template matches that code.
        if (resultCode == RESULT_OK) {
            IPageTemplate pageTemplate = receiptWorkshop.getTemplate(requestCode);
            if (pageTemplate != null) {
                gotoPage(requestCode, true, pageTemplate, data.getExtras(), true);
            }
        }
    }

    class OnlineReceiptContentAdapter extends ContentAdapter {

        private int rowCount;

        OnlineReceiptContentAdapter() {
            super();
        }

        @Override
        public void updateAdapter() {
            // The count restarts at 0 on each refresh. The workshop takes that starting index and
            // returns the new total, so rows never build up across updates.
            rowCount = 0;
            if (receiptWorkshop != null) {
                rowCount = receiptWorkshop.updateAdapter(rowCount);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            if (receiptWorkshop != null) {
                // A type of -1 means the workshop has no type for the row. The row then falls back
                // to 0, which onCreateViewHolder renders as a TextDetailCell through its final
                // else branch.
                int itemViewType = receiptWorkshop.getRowViewType(position);
                if (itemViewType != -1) {
                    return itemViewType;
                }
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Type codes map to cells as follows: 103 is a detail cell, 102 a check cell, 101 a
            // header, 107 an empty spacer, and 104, 109, 105, 108, 110 and 111 are value cells.
            // For example, the date item (104) and the count item (111) both get a TextValueCell.
            if (viewType == 103) {
                view = new TextDetailCell(parent.getContext());
                view.setBackgroundColor(Color.WHITE);
            } else if (viewType == 102) {
                view = new TextCheckCell(parent.getContext());
                view.setBackgroundColor(Color.WHITE);
            } else if (viewType == 101) {
                view = new HeaderCell(parent.getContext());
                view.setBackgroundColor(Color.WHITE);
            } else if (viewType == 107) {
                view = new EmptyCell(parent.getContext());
            } else if (viewType == 104
                    || viewType == 109
                    || viewType == 105
                    || viewType == 108
                    || viewType == 110
                    || viewType == 111) {
                view = new TextValueCell(parent.getContext());
                view.setBackgroundColor(Color.WHITE);
            } else {
                view = new TextDetailCell(parent.getContext());
                view.setBackgroundColor(Color.WHITE);
            }
            // Every cell fills the width and wraps its content. The spacer alone also gets a fixed
            // 16dp height, and it is the only cell without a white background.
            if (viewType == 107) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((EmptyCell) view).setHeight(AndroidUtilities.dp(16));
            } else {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (receiptWorkshop != null) {
                // A new delegate is created for each bind. It sends the press of any row to
                // processTemplateCellPressedAction.
                receiptWorkshop.onBindViewHolder(holder, position, new ReceiptBillWorkshop.HolderDelegate() {
                    @Override
                    public void onCellPressed(IPageTemplate template) {
                        processTemplateCellPressedAction(template);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return rowCount;
        }
    }

    /**
     * bindData is called again and again with the same growing list. The last call, after the
     * place item is added, carries all six items, including the cost item added without its own
     * call.
     */
    private ReceiptBillOnlineWorkshop create() {
        ReceiptBillOnlineWorkshop workshop = new ReceiptBillOnlineWorkshop(this);
        List<InputItem> itemList = new ArrayList<>();

        InputItem dateItem = new InputItem("date", 104);
        dateItem.setName("日期");
        itemList.add(dateItem);
        workshop.bindData(itemList);

        InputItem startDateItem = new InputItem("startTime", 109);
        startDateItem.setName("开始时间");
        itemList.add(startDateItem);
        workshop.bindData(itemList);

        // The end-time item has its own key, so the two time rows keep separate values.
        InputItem endDateItem = new InputItem("endTime", 109);
        endDateItem.setName("结束时间");
        itemList.add(endDateItem);
        workshop.bindData(itemList);

        InputItem CountItem = new InputItem("count", 111);
        CountItem.setName("可预约人数（个）");
        CountItem.setHint("可预约人数");
        // The two arguments passed are 2 and 0. The cost item below uses 5 and 0, and the place
        // item uses 30 and 5.
        CountItem.setMaxMinLength(2, 0);
        itemList.add(CountItem);
        workshop.bindData(itemList);

        InputItem StandardPriceItem = new InputItem("cost", 111);
        StandardPriceItem.setName("单个预约费用（元）");
        StandardPriceItem.setHint("单个预约费用");
        StandardPriceItem.setMaxMinLength(5, 0);
        itemList.add(StandardPriceItem);

        InputItem remarkItem = new InputItem("place", 103);
        remarkItem.setName("咨询地点");
        remarkItem.setHint("请填写地点");
        remarkItem.setMaxMinLength(30, 5);
        itemList.add(remarkItem);
        workshop.bindData(itemList);


        return workshop;
    }

    /**
     * Type 102 is toggled in place, and only when the template implements ICheckboxPageTemplate;
     * no page opens for it. Any other type is first mapped by processInputType. For example, the
     * count item (111) maps to 103 and opens that page only if 103 is a key in inputViews.
     */
    private void processTemplateCellPressedAction(IPageTemplate pageTemplate) {
        int inputType = pageTemplate.getInputType();
        if (inputType == 102) {
            if (pageTemplate instanceof ICheckboxPageTemplate) {
                ((ICheckboxPageTemplate) pageTemplate).toggleValue();
            }
        } else {
            int templateId = processInputType(pageTemplate.getInputType());
            if (inputViews.indexOfKey(templateId) >= 0) {
                setPage(templateId, true, true, pageTemplate, null, false);
            }

        }
    }

    // Text-like input types all share the text input page
    private int processInputType(int templateType) {
        // Types not listed here pass through unchanged, so date (104) and time (109) keep their
        // own pages.
        if (templateType == 103
                || templateType == 108
                || templateType == 110
                || templateType == 111) {
            return 103;
        }
        return templateType;
    }
}
