/*
 * Shows the detail of one photo prescription order and lets the doctor start a repeat prescription
 * from it. On creation the screen reads the order id and status text from the launching intent,
 * builds an action bar, a list and a hidden bottom button, and requests the order from the server.
 * A successful reply is parsed into OrderDetailMode. updateAdapter then gives each row kind a list
 * position, and the adapter maps each position back to a cell type and fills it from the model.
 * The row-index fields and the model are shared between the layout pass and the adapter, so the
 * model must be replaced before updateAdapter runs.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.H3HeaderCell;
import com.welritor.android.ui.cells.ShadowSectionCell;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.common.DeliveryType;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.helper.ShoppingHelper;
import com.welritor.rhealth.doctor.manager.DataManager;
import com.welritor.rhealth.doctor.mode.OrderDrugModel;
import com.welritor.rhealth.doctor.mode.PhotoMode;
import com.welritor.rhealth.doctor.ui.cell.OrderGoodsCell;
import com.welritor.rhealth.doctor.ui.cell.OrderPayAmountCell;
import com.welritor.rhealth.doctor.ui.cell.OrderPropertyCell;
import com.welritor.rhealth.doctor.ui.cell.PhotoInfoCell;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.config.ResourcesConfig;
import com.welritor.rhealth.library.ui.base.BaseActivity;
import com.welritor.rhealth.library.ui.cell.ProgressToast;
import com.welritor.rhealth.library.ui.components.ToastCell;
import com.welritor.rhealth.library.ui.input.cells.ActionCell;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * Holds the row-index fields, the current order model and the adapter that reads both.
 */
public class PhotoOrderDetailActivity extends BaseActivity {

    /**
     * View type ids run from 0 to 5 with no gaps, which is what the adapter's view type count of 6
     * relies on for ListView recycling.
     */
    private static final int VIEW_TYPE_PROPERTY = 0;
    private static final int VIEW_TYPE_SECTION = 1;
    private static final int VIEW_TYPE_HEADER = 2;
    private static final int VIEW_TYPE_PHOTO = 3;
    private static final int VIEW_TYPE_GOOD = 4;
    private static final int VIEW_TYPE_TOTAL = 5;
    private ListView listView;
    /**
     * Total number of list rows, set by updateAdapter and returned by getCount. It stays 0 until
     * the first successful load, so the list starts empty.
     */
    private int rowCount;
    /**
     * Each *Row field holds the list position of one row kind, and each Begin/End pair bounds an
     * inclusive run of repeated rows. A value of -1 marks a row that is absent from the current
     * layout.
     */
    private int transportSectionRow;
    private int orderNORow;
    private int commitOrderTimeRow;
    private int trackRow;
    private int endTimeRow;
    private int statusRow;
    private int transportTitleRow;
    private int contactNameRow;
    private int contactNoRow;
    private int deliveryTypeRow;
    private int addressRow;
    private int diagnosisSectionRow;
    private int diagnosisTitleRow;
    private int complaintRow;
    private int diagnosisRow;
    private int adviceRow;
    private int photoInfoSectionRow;
    private int photoInfoTitleRow;
    private int photoBeginRow;
    private int photoEndRow;
    private int feeSectionRow;
    private int feeTitleRow;
    private int feeBeginRow;
    private int feeEndRow;
    private int goodsInfoSectionRow;
    private int goodsInfoTitleRow;
    private int goodsBeginRow;
    private int goodsEndRow;
    private int orderTotalSectionRow;
    private int orderTitleRow;
    private int orderTotalRow;
    private OrderDetailAdapter adapter;
    /**
     * Starts as an empty model so its lists can be read before the reply arrives. It is replaced
     * as a whole on a successful load.
     */
    private OrderDetailMode orderDetailMode = new OrderDetailMode();
    private String order_id;
    /**
     * The status text comes from the launching intent, not from the server reply, and is shown
     * unchanged on the status row.
     */
    private String order_status;
    /**
     * Bottom button for a repeat prescription. It stays GONE until an order has loaded, so again()
     * only becomes reachable once contactId and photoList hold server data.
     */
    private ActionCell actionCell;
    private int storeNameRow;
    /**
     * Both formatters use the device's default locale and time zone. timeFormat is given seconds
     * multiplied by 1000, while dateFormat is given endTime, which is already in milliseconds.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Either extra may be missing and then reads as null. order_id is passed unchanged into
        // the request body.
        order_id = intent.getStringExtra("order_id");
        order_status = intent.getStringExtra("order_status_text");

        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        actionBar.setTitle("处方详情");

        container.addView(actionBar);
        setContentView(container, actionBar);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                // Item id -1 is the only id handled. It closes the screen through the finish
                // override below.
                if (id == -1) {
                    finish();
                }

            }
        });

        listView = new ListView(this);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        container.addView(listView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        adapter = new OrderDetailAdapter(this);
        listView.setAdapter(adapter);
        getOrderDetail(order_id);

        actionCell = new ActionCell(this);
        actionCell.setPrimaryAction();
        actionCell.setValue("再次开方");
        actionCell.setBackgroundColor(0xfff0f0f0);
        actionCell.setVisibility(View.GONE);
        container.addView(actionCell, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RxViewAction.clickNoDouble(actionCell).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                again();
            }
        });
    }

    /**
     * Looks up the contact locally by the id from the loaded order. If the contact is found, it
     * starts the upload screen with that contact and the order's photo list, then closes this
     * screen. If the lookup returns null, only a toast is shown and the screen stays open.
     */
    private void again() {
        ContactEntity contact = DataManager.getContactByID(orderDetailMode.contactId);
        if (contact != null) {
            Intent intent = new Intent(this, PhotoUploadActivity.class);
            intent.putExtra("contact", contact);
            // putParcelableArrayListExtra needs an ArrayList of Parcelable items, which is why
            // photoList is declared as an ArrayList rather than a List.
            intent.putParcelableArrayListExtra("photos", orderDetailMode.photoList);
            startActivity(intent);
            finish();
        } else {
            ToastCell.toast(this, "该用户不存在");
        }
    }

    @Override
    public void finish() {
        AndroidUtilities.hideKeyboard(getCurrentFocus());
        super.finish();
    }

    /**
     * Rebuilds the row layout from orderDetailMode in display order: order header, delivery group,
     * consultation group, optional goods group, photo group, optional fee group and optional total
     * group. For example, no end time, home delivery, 2 goods, 1 photo and 1 fee put the goods at
     * 17-18, the photo at 21, the fee at 24 and the total at 27, with rowCount 28.
     */
    private void updateAdapter() {
        rowCount = 0;

        // Only optional rows are reset to -1. Without the reset, an index left over from an
        // earlier layout could still match a position and draw the wrong cell. Fixed rows are
        // always reassigned below.
        storeNameRow = -1;
        feeSectionRow = -1;
        feeTitleRow = -1;
        feeBeginRow = -1;
        feeEndRow = -1;
        endTimeRow = -1;
        goodsInfoSectionRow = -1;
        goodsInfoTitleRow = -1;
        goodsBeginRow = -1;
        goodsEndRow = -1;
        orderTotalSectionRow = -1;
        orderTitleRow = -1;
        orderTotalRow = -1;

        orderNORow = rowCount++;
        commitOrderTimeRow = rowCount++;
        trackRow = rowCount++;
        // endTime stays 0 when the reply's endtime was empty, and then no end-time row is added.
        if (orderDetailMode.endTime > 0) {
            endTimeRow = rowCount++;
        }
        statusRow = rowCount++;
        transportSectionRow = rowCount++;
        transportTitleRow = rowCount++;
        contactNameRow = rowCount++;
        contactNoRow = rowCount++;
        deliveryTypeRow = rowCount++;
        // deliveryType must be non-null here. After a load this holds because the model
        // constructor sets it with asText. The store-name row exists only for the store delivery
        // type.
        if (orderDetailMode.deliveryType.equals(DeliveryType.DELIVERY_STORE.getId())) {
            storeNameRow = rowCount++;
        }
        addressRow = rowCount++;
        diagnosisSectionRow = rowCount++;
        diagnosisTitleRow = rowCount++;
        complaintRow = rowCount++;
        diagnosisRow = rowCount++;
        adviceRow = rowCount++;
        if (orderDetailMode.goodsListEntities.size() > 0) {
            goodsInfoSectionRow = rowCount++;
            goodsInfoTitleRow = rowCount++;
            // Begin is the first repeated row and End the last, inclusive. With advice at 14 and 2
            // goods, this gives section 15, title 16, begin 17 and end 18.
            goodsBeginRow = rowCount;
            rowCount += orderDetailMode.goodsListEntities.size();
            goodsEndRow = rowCount - 1;
        }

        // The photo group is always present. With an empty photoList, photoEndRow ends up one less
        // than photoBeginRow, so the range check in getItemViewType matches nothing and only the
        // section and title rows show.
        photoInfoSectionRow = rowCount++;
        photoInfoTitleRow = rowCount++;
        photoBeginRow = rowCount;
        rowCount += orderDetailMode.photoList.size();
        photoEndRow = rowCount - 1;
        if (orderDetailMode.feeList.size() > 0) {
            feeSectionRow = rowCount++;
            feeTitleRow = rowCount++;
            feeBeginRow = rowCount;
            rowCount += orderDetailMode.feeList.size();
            feeEndRow = rowCount - 1;
        }
        // The total group depends on goods, not fees, so an order with fees but no goods has no
        // paid-amount row.
        if (orderDetailMode.goodsListEntities.size() > 0) {
            orderTotalSectionRow = rowCount++;
            orderTitleRow = rowCount++;
            orderTotalRow = rowCount++;
        }

        // This call must come after every index is set, because the adapter reads the indices
        // during the refresh.
        adapter.notifyDataSetChanged();
    }


    /**
     * Shows a progress toast and posts the OrderId to the Drug service's getOrderData action with
     * the current auth token. On result 0000 with a drug list, the reply builds a new model, lays
     * out the rows again and reveals the repeat button. Any other result code only dismisses the
     * progress toast and shows no message.
     */
    private void getOrderDetail(String orderID) {
        ProgressToast.show(this);
        Map<String, Object> data = new HashMap<>();
        data.put("OrderId", orderID);
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "getOrderData", data);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());

        XConnectionManager.getInstance().sendXRequest(requestGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode node, Exception ex) {
                // The progress toast is dismissed first, so it goes away on every outcome.
                ProgressToast.cancel();
                if (ex == null) {
                    // The reply must carry a result field. Its text form is compared with 0000.
                    String result = node.get("result").asText();
                    // The full reply is written to the log at error level under the photo_order
                    // tag.
                    Log.e("photo_order", node.toString());
                    if (TextUtils.equals("0000", result)) {
                        JsonNode dataNode = node.get("data");
                        JsonNode druglistNode = dataNode == null ? null : dataNode.get("druglist");

                        // The else branch is reached when the data object or its drug list is
                        // missing.
                        if (druglistNode != null) {
                            // orderinfo sits beside druglist in data, while pic and goods sit
                            // inside druglist. The model constructor reads from all three nodes,
                            // so each must be present.
                            JsonNode orderinfoNode = dataNode.get("orderinfo");
                            JsonNode photoListNode = druglistNode.get("pic");
                            JsonNode goodsListNode = druglistNode.get("goods");
                            // The new model must be in place before updateAdapter, because the
                            // layout is computed from whichever model is current.
                            orderDetailMode = new OrderDetailMode(orderinfoNode, photoListNode, goodsListNode);
                            updateAdapter();
                            actionCell.setVisibility(View.VISIBLE);
                        } else {
                            ToastCell.toast(PhotoOrderDetailActivity.this, "未获取到相关信息");
                        }
                    }
                } else {
                    // When the delegate passes an exception, its message is appended to the toast
                    // text.
                    ToastCell.toast(PhotoOrderDetailActivity.this, "获取订单详情发生异常" + ex.getMessage());
                }
            }
        });
    }


    /**
     * Adapter over the row-index fields. getCount returns rowCount, getItemViewType maps a
     * position to one of six view types, and getView builds or reuses the matching cell and fills
     * it from orderDetailMode.
     */
    private class OrderDetailAdapter extends BaseAdapter {
        private Context context;

        public OrderDetailAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return rowCount;
        }

        @Override
        public PhotoMode getItem(int position) {
            if (position >= photoBeginRow)
                return orderDetailMode.photoList.get(position - photoBeginRow);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 6;
        }

        @Override
        public int getItemViewType(int position) {

            if (position == transportSectionRow
                    || position == photoInfoSectionRow
                    || position == diagnosisSectionRow
                    || position == feeSectionRow
                    || position == goodsInfoSectionRow
                    || position == orderTotalSectionRow) {
                return VIEW_TYPE_SECTION;
            } else if (position == transportTitleRow
                    || position == photoInfoTitleRow
                    || position == diagnosisTitleRow
                    || position == feeTitleRow
                    || position == orderTitleRow
                    || position == goodsInfoTitleRow) {
                return VIEW_TYPE_HEADER;
            } else if (position >= photoBeginRow && position <= photoEndRow) {
                return VIEW_TYPE_PHOTO;
            } else if (position >= goodsBeginRow && position <= goodsEndRow) {
                return VIEW_TYPE_GOOD;
            } else if (position == orderTotalRow) {
                return VIEW_TYPE_TOTAL;
            }

            return VIEW_TYPE_PROPERTY;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are reused across rows of the same type, so any setting that one row changes
            // must be reset or set again for the next row.
            int type = getItemViewType(position);
            if (type == VIEW_TYPE_PROPERTY) {
                if (convertView == null) {
                    convertView = new OrderPropertyCell(context);
                }
                OrderPropertyCell orderPropertyCell = (OrderPropertyCell) convertView;
                // Style is reset on every bind because a recycled cell may still carry the red
                // value color or multiline mode from a status, fee, address or consultation row.
                orderPropertyCell.setSmall(true);
                orderPropertyCell.setMultilineValue(false);
                orderPropertyCell.setTextColor();
                orderPropertyCell.setValueTextColor();
                if (position == orderNORow) {
                    orderPropertyCell.setTextColor(0xff212121);
                    orderPropertyCell.setTextAndValue("处方编号:" + orderDetailMode.orderNo, "", true);
                } else if (position == commitOrderTimeRow) {
                    // updated is stored in seconds and is multiplied by 1000 into milliseconds
                    // before formatting. For example, 1500000000 becomes 1500000000000.
                    orderPropertyCell.setTextAndValue(timeFormat.format(orderDetailMode.updated * 1000) + "  下单", "", true);
                } else if (position == trackRow) {
                    // Any ifTrack value other than 0 shows as yes.
                    orderPropertyCell.setTextAndValue("追踪记录", orderDetailMode.ifTrack == 0 ? "否" : "是", true);
                } else if (position == endTimeRow) {
                    orderPropertyCell.setTextAndValue("预计服用完毕时间", dateFormat.format(orderDetailMode.endTime), true);
                } else if (position == statusRow) {
                    orderPropertyCell.setValueTextColor(getResources().getColor(R.color.md_red_500));
                    orderPropertyCell.setTextAndValue("处方状态", order_status, true);
                } else if (position == contactNameRow) {
                    orderPropertyCell.setTextAndValue("收货人姓名", orderDetailMode.receiver, true);
                } else if (position == contactNoRow) {
                    orderPropertyCell.setTextAndValue("联系方式", orderDetailMode.telephone, true);
                } else if (position == addressRow) {
                    orderPropertyCell.setMultilineValue(true);
                    // The same store check as in updateAdapter chooses between the store address
                    // and the receiver's address for this row.
                    if (orderDetailMode.deliveryType.equals(DeliveryType.DELIVERY_STORE.getId()))
                        orderPropertyCell.setTextAndValue("门店地址", orderDetailMode.storeAddress, true);
                    else
                        orderPropertyCell.setTextAndValue("收货地址", orderDetailMode.address, true);
                } else if (position == storeNameRow) {
                    orderPropertyCell.setMultilineValue(true);
                    orderPropertyCell.setTextAndValue("自提门店", orderDetailMode.storeName, true);
                } else if (position == deliveryTypeRow) {
                    orderPropertyCell.setMultilineValue(true);
                    if (orderDetailMode.deliveryType.equals(DeliveryType.DELIVERY_STORE.getId()))
                        orderPropertyCell.setTextAndValue("配送方式", DeliveryType.DELIVERY_STORE.getName(), true);
                    else
                        orderPropertyCell.setTextAndValue("配送方式", DeliveryType.DELIVERY_HOME.getName(), true);
                } else if (position == complaintRow) {
                    orderPropertyCell.setMultilineValue(true);
                    orderPropertyCell.setTextAndValue("患者主诉", orderDetailMode.complaint, true);
                } else if (position == diagnosisRow) {
                    orderPropertyCell.setMultilineValue(true);
                    orderPropertyCell.setTextAndValue("医生诊断", orderDetailMode.diagnose, true);
                } else if (position == adviceRow) {
                    orderPropertyCell.setMultilineValue(true);
                    orderPropertyCell.setTextAndValue("医嘱", orderDetailMode.advice, true);
                } else if (position >= feeBeginRow && position <= feeEndRow) {
                    int index = position - feeBeginRow;
                    OrderDrugModel feeDrugModel = orderDetailMode.feeList.get(index);
                    orderPropertyCell.setValueTextColor(getResources().getColor(R.color.md_red_500));
                    orderPropertyCell.setTextAndValue(feeDrugModel.getName(), "￥" + String.valueOf(feeDrugModel.getPrice()), true);
                }
            } else if (type == VIEW_TYPE_SECTION) {
                // Section rows are spacers with no data, so a reused cell needs no binding.
                if (convertView == null) {
                    convertView = new ShadowSectionCell(context);
                }
            } else if (type == VIEW_TYPE_HEADER) {
                if (convertView == null) {
                    convertView = new H3HeaderCell(context);
                }
                // The header text is chosen by comparing the position with each title row, and
                // every title row set in updateAdapter has a branch here.
                H3HeaderCell headerCell = (H3HeaderCell) convertView;
                headerCell.setTextColor(ResourcesConfig.primaryColor);
                if (position == photoInfoTitleRow) {
                    headerCell.setText("处方信息");
                } else if (position == transportTitleRow) {
                    headerCell.setText("配送信息");
                } else if (position == diagnosisTitleRow) {
                    headerCell.setText("问诊信息");
                } else if (position == feeTitleRow) {
                    headerCell.setText("其他费用");
                } else if (position == goodsInfoTitleRow) {
                    headerCell.setText("商品信息");
                } else if (position == orderTitleRow) {
                    headerCell.setText("处方合计");
                }
            } else if (type == VIEW_TYPE_GOOD) {
                if (convertView == null) {
                    convertView = new OrderGoodsCell(context);
                }
                OrderGoodsCell orderGoodsCell = (OrderGoodsCell) convertView;
                // The goods type is returned only inside goodsBeginRow to goodsEndRow, so this
                // offset always stays within goodsListEntities.
                int index = position - goodsBeginRow;
                OrderDrugModel drug = orderDetailMode.goodsListEntities.get(index);
                String goodsImg = drug.getGoodsImg();
                String subTitle = String.format("规格:%s", drug.getSpec());
                BigDecimal price = new BigDecimal(drug.getPrice());
                orderGoodsCell.setValue(goodsImg, drug.getName(), subTitle, price, false, drug.getBuyCount(), true);
            } else if (type == VIEW_TYPE_PHOTO) {
                if (convertView == null) {
                    convertView = new PhotoInfoCell(context);
                }
                PhotoInfoCell photoInfoCell = (PhotoInfoCell) convertView;
                photoInfoCell.setNeedDivider(true);
                photoInfoCell.setTitle("处方描述");
                // getItem applies the same offset from photoBeginRow into photoList.
                PhotoMode photoMode = getItem(position);
                photoInfoCell.setImagePath(photoMode.photoUrl);
                photoInfoCell.setInfo(photoMode.note);
            } else if (type == VIEW_TYPE_TOTAL) {
                if (convertView == null) {
                    convertView = new OrderPayAmountCell(context);
                }
                OrderPayAmountCell payAmountCell = (OrderPayAmountCell) convertView;
                // The total type is returned only for orderTotalRow, so this check always holds
                // when reached.
                if (position == orderTotalRow) {
                    payAmountCell.setTextAndValue("实付款", ShoppingHelper.formatPrice(orderDetailMode.payPrice, "￥", true), true);
                }
            }
            return convertView;
        }
    }

    /**
     * Holder for one parsed order. The no-argument form is the empty placeholder. The three-node
     * form reads the orderinfo fields and splits the goods array into goods and fees.
     */
    private class OrderDetailMode {
        public String orderId;
        public String orderNo;
        public long updated;
        public String address;
        public String receiver;
        public String telephone;
        public String deliveryType;
        /**
         * Kept as an ArrayList so it can be passed as a parcelable list extra in again().
         */
        public ArrayList<PhotoMode> photoList = new ArrayList<>();
        public final List<OrderDrugModel> goodsListEntities = new ArrayList<>();
        public final List<OrderDrugModel> feeList = new ArrayList<>();
        public String complaint;
        public String diagnose;
        /**
         * advice defaults to empty text because note is optional in the reply. payPrice has no
         * default and stays null when payprice is absent.
         */
        public String advice = "";
        public String storeAddress;
        public String storeName;
        public BigDecimal payPrice;
        public int ifTrack;
        /**
         * Held in milliseconds. A value of 0 means no end time and hides its row.
         */
        public long endTime = 0;
        public String contactId;

        public OrderDetailMode() {
        }

        public OrderDetailMode(JsonNode orderinfoNode, JsonNode photoListNode, JsonNode goodsListNode) {
            // Every key read here with get(...).asText() must exist in orderinfo, since Jackson's
            // get returns null for a missing key. Only note and payprice are checked with has.
            orderId = orderinfoNode.get("id").asText();
            orderNo = orderinfoNode.get("orderno").asText();
            updated = orderinfoNode.get("updated").asLong();
            address = orderinfoNode.get("address").asText();
            receiver = orderinfoNode.get("contactname").asText();
            telephone = orderinfoNode.get("contactphone").asText();
            storeAddress = orderinfoNode.get("storeaddress").asText();
            storeName = orderinfoNode.get("storename").asText();
            deliveryType = orderinfoNode.get("deliverytype").asText();
            complaint = orderinfoNode.get("chiefcomplaint").asText();
            diagnose = orderinfoNode.get("diagnose").asText();
            contactId = orderinfoNode.get("contactid").asText();
            if (orderinfoNode.has("note")) {
                advice = orderinfoNode.get("note").asText();
            }
            if (orderinfoNode.has("payprice"))
                payPrice = new BigDecimal(orderinfoNode.get("payprice").asText());
            // asInt(0) gives 0 when iftrack cannot be read as a number.
            ifTrack = orderinfoNode.get("iftrack").asInt(0);
            // end time arrives in seconds
            String endTimeStr = orderinfoNode.get("endtime").asText();
            if (!TextUtils.isEmpty(endTimeStr)) {
                // A non-empty endtime must be whole decimal digits, because parseLong accepts no
                // fraction. For example, 1600000000 becomes 1600000000000.
                endTime = Long.parseLong(endTimeStr) * 1000;
            }
            // Photos keep the reply's order, which is also their order in the list.
            for (int i = 0; i < photoListNode.size(); i++) {
                JsonNode node = photoListNode.get(i);
                PhotoMode photoMode = new PhotoMode(node);
                photoList.add(photoMode);
            }
            // type "0" is a goods item, anything else is an extra fee
            for (int i = 0; i < goodsListNode.size(); i++) {
                JsonNode node = goodsListNode.get(i);
                // Each entry is parsed once into OrderDrugModel and then routed by its type.
                OrderDrugModel drugModel = new OrderDrugModel(node);
                // Only type 0 counts as goods; any other value is treated as a fee.
                if (drugModel.getType() == 0) {
                    goodsListEntities.add(drugModel);
                } else {
                    feeList.add(drugModel);
                }
            }
        }
    }

}
