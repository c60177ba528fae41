/*
 * Shows one prescription order as a single scrolling list, with a button to prescribe the same
 * order again. onCreate reads the order id and status text from the launching intent, builds the
 * action bar, the list and a hidden action cell, then requests the order data. When the reply
 * carries result "0000" and a data node, it becomes orderDetailEntity, updateAdapter gives every
 * logical row a list position, and the inner adapter maps each position back to a cell type and
 * its content. The row position fields, rowCount and orderDetailEntity are the state shared by the
 * request callback, updateAdapter and the adapter. The action cell is made visible only after a
 * successful load; its click clears the contact's local shop carts, asks the server to refill them
 * from this order, and opens the online order screen.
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
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.mode.OrderDetailEntity;
import com.welritor.rhealth.doctor.mode.OrderDrugModel;
import com.welritor.rhealth.doctor.ui.cell.OrderGoodsCell;
import com.welritor.rhealth.doctor.ui.cell.OrderPayAmountCell;
import com.welritor.rhealth.doctor.ui.cell.OrderPropertyCell;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.config.ResourcesConfig;
import com.welritor.rhealth.library.ui.base.BaseActivity;
import com.welritor.rhealth.library.ui.cell.ProgressToast;
import com.welritor.rhealth.library.ui.components.ToastCell;
import com.welritor.rhealth.library.ui.input.cells.ActionCell;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class OrderDetailActivity extends BaseActivity {

    private ListView listView;
    private ActionCell actionCell;

    // Date
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Used for endTime, which is passed to format as milliseconds, unlike createTime, which is
     * scaled up from seconds first. Both formats use the device's default locale and time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private OrderDetailAdapter adapter;

    /**
     * Total list rows returned by getCount. It stays 0 until updateAdapter runs, so the list shows
     * nothing before the order data arrives.
     */
    private int rowCount;

    /**
     * Each row field holds the list position of that row, set by updateAdapter. Optional rows are
     * set to -1 when absent, and because a position is never negative, a -1 row matches nothing in
     * the adapter.
     */
    private int transportSectionRow;
    private int transportTitleRow;
    private int orderNORow;
    private int commitOrderTimeRow;
    private int trackRow;
    private int endTimeRow;
    private int statusRow;
    private int contactNameRow;
    private int contactNoRow;
    private int deliveryTypeRow;
    private int storeNameRow;
    private int addressRow;

    private int goodsInfoSectionRow;
    private int goodsInfoTitleRow;
    /**
     * goodsBeginRow and goodsEndRow bound an inclusive range. With an empty goods list the end is
     * one less than the begin, so no position falls inside it.
     */
    private int goodsBeginRow;
    private int goodsEndRow;
    private int orderTotalSectionRow;
    private int orderTitleRow;
    private int orderTotalRow;

    private int diagnosisSectionRow;
    private int diagnosisTitleRow;
    private int complaintRow;
    private int diagnosisRow;
    private int adviceRow;

    private int feeSectionRow;
    private int feeTitleRow;
    /**
     * feeBeginRow and feeEndRow stay -1 when there are no fees, giving a range that only position
     * -1 could match.
     */
    private int feeBeginRow;
    private int feeEndRow;

    /**
     * order_status comes only from the intent and is shown as-is in the status row; it is not read
     * from the server reply.
     */
    private String order_id;
    private String order_status;
    /**
     * Null until the detail request succeeds. again() reads it without a null check; the action
     * cell that calls again() is made visible only after this is set.
     */
    private OrderDetailEntity orderDetailEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Either extra may be null if the caller did not supply it; order_id is sent to the server
        // unchanged.
        order_id = intent.getStringExtra("order_id");
        order_status = intent.getStringExtra("order_status_text");

        ActionBarLayout.LinearLayoutContainer root = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        actionBar.setTitle("处方详情");
        root.addView(actionBar);
        setContentView(root, actionBar);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                // An item id of -1 finishes the activity; other ids are ignored here.
                if (id == -1) {
                    finish();
                }
            }
        });
        listView = new ListView(this);
        // With no divider, the section cells provide the visual separation between groups.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        // The weight of 1 gives the list the height left after the action bar and the wrap-content
        // action cell added below it.
        root.addView(listView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));

        adapter = new OrderDetailAdapter(this);
        listView.setAdapter(adapter);
        // The request runs asynchronously, and its callback fills the list and shows the action
        // cell.
        getOrderDetail(order_id);

        // action
        actionCell = new ActionCell(this);
        actionCell.setPrimaryAction();
        actionCell.setValue("再次开方");
        actionCell.setBackgroundColor(0xFFF0F0F0);
        //initialize action hide...
        actionCell.setVisibility(View.GONE);
        root.addView(actionCell, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));


        RxViewAction.clickNoDouble(actionCell).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Reached through RxViewAction.clickNoDouble rather than a plain click listener.
                again();
            }
        });
    }

    /**
     * Prescribes the same order again for its contact. The contact must exist in the local store;
     * otherwise only a toast is shown. The contact's shop carts are deleted before the request is
     * sent, whatever the request's outcome, and the server is then asked to rebuild the cart from
     * this order id.
     */
    private void again() {
        final ContactEntity contact = DataManager.getContactByID(orderDetailEntity.contactId);
        if (contact != null) {
            //1. delete all exist item that match contactID
            DataManager.deleteShopCartsByContactID(orderDetailEntity.contactId);
            //2. get the ordered drug list,
            //3. create a new order
            RequestManager.flushShopCartByOrder(requestGuid, orderDetailEntity.orderId, orderDetailEntity.contactId, new RequestManager.RequestDelegate() {
                @Override
                public void run(Object response, RequestManager.RequestError error) {
                    if (error == null) {
                        // On success the contact is passed to the online order screen, and this
                        // screen finishes so Back does not return to it.
                        Intent intent = new Intent(OrderDetailActivity.this, OrderOnlineActivity.class);
                        intent.putExtra("contact", contact);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastCell.toast(OrderDetailActivity.this, "再次开方失败，请检查网络连接后重试");
                    }
                }
            });

        } else {
            ToastCell.toast(OrderDetailActivity.this, "该用户不存在");
        }
    }

    /**
     * Lays out the rows in display order by handing out consecutive positions from rowCount.
     * Example: no endTime, home delivery, two goods and no fees gives orderNO 0, commit time 1,
     * track 2, status 3, transport section 4 to address 9, diagnosis rows 10 to 14, goods section
     * 15, goods title 16, goods 17 to 18, then total section 19, title 20, total 21, for a
     * rowCount of 22.
     */
    private void updateAdapter() {
        rowCount = 0;
        // Only the optional rows are reset to -1. Without this, a row missing from new data would
        // keep its old position from an earlier call.
        endTimeRow = feeSectionRow = feeTitleRow = feeBeginRow = feeEndRow =
            storeNameRow = -1;
        orderNORow = rowCount++;
        commitOrderTimeRow = rowCount++;
        trackRow = rowCount++;
        // The end time row appears only for a positive endTime; 0 or a negative value leaves
        // endTimeRow at -1.
        if (orderDetailEntity.endTime > 0) {
            endTimeRow = rowCount++;
        }
        statusRow = rowCount++;
        transportSectionRow = rowCount++;

        transportTitleRow = rowCount++;
        contactNameRow = rowCount++;
        contactNoRow = rowCount++;
        deliveryTypeRow = rowCount++;
        // deliveryType must be non-null here and in getView. The store name row exists only for
        // store pickup.
        if (orderDetailEntity.deliveryType.equals(DeliveryType.DELIVERY_STORE.getId())) {
            storeNameRow = rowCount++;
        }
        addressRow = rowCount++;
        diagnosisSectionRow = rowCount++;
        diagnosisTitleRow = rowCount++;
        complaintRow = rowCount++;
        diagnosisRow = rowCount++;
        adviceRow = rowCount++;
        goodsInfoSectionRow = rowCount++;
        goodsInfoTitleRow = rowCount++;
        goodsBeginRow = rowCount;
        // Both goodsListEntities and feeList must be non-null, because their sizes are read
        // directly.
        rowCount += orderDetailEntity.goodsListEntities.size();
        goodsEndRow = rowCount - 1;
        // The fee section, its title and its rows are added only when at least one fee exists.
        if (orderDetailEntity.feeList.size() > 0) {
            feeSectionRow = rowCount++;
            feeTitleRow = rowCount++;
            feeBeginRow = rowCount;
            rowCount += orderDetailEntity.feeList.size();
            feeEndRow = rowCount - 1;
        }
        orderTotalSectionRow = rowCount++;
        orderTitleRow = rowCount++;
        orderTotalRow = rowCount++;
        // Runs after rowCount and every row position are final, so the adapter never sees a
        // half-built layout.
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the order with the auth token and requestGuid. The progress toast is cancelled first
     * on every outcome. Anything other than a "0000" result with a data node shows the same
     * failure toast and leaves the list empty and the action cell hidden.
     */
    private void getOrderDetail(String order_id) {
        ProgressToast.show(this);
        Map<String, Object> protocolDataMap = new HashMap<>();
        protocolDataMap.put("OrderId", order_id);
        XProtocol request = new XProtocol(FacadeConfig.getUrl(), "Drug", "getOrderData", protocolDataMap);
        request.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, request, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                ProgressToast.cancel();
                if (error == null) {
                    if (TextUtils.equals("0000", response.get("result").asText())) {
                        JsonNode dataNode = response.get("data");
                        if (dataNode != null) {
                            JsonNode orderinfoNode = dataNode.get("orderinfo");
                            JsonNode druglistNode = dataNode.get("druglist");
                            // The order info and drug list nodes are passed as found; either may
                            // be null if the reply lacks it.
                            orderDetailEntity = new OrderDetailEntity(orderinfoNode, druglistNode);
                            updateAdapter();
                            actionCell.setVisibility(View.VISIBLE);
                        } else {
                            ToastCell.toast(OrderDetailActivity.this, "获取订单详情失败");
                        }
                    } else {
                        ToastCell.toast(OrderDetailActivity.this, "获取订单详情失败");
                    }
                } else {
                    ToastCell.toast(OrderDetailActivity.this, "获取订单详情失败");
                    Log.e("error", error.getMessage());
                }
            }
        });
    }

    /**
     * Reads the activity's row fields and orderDetailEntity directly instead of holding its own
     * data.
     */
    private class OrderDetailAdapter extends BaseAdapter {

        private Context context;

        public OrderDetailAdapter(Context ctx) {
            context = ctx;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Every row is disabled, so no row can be clicked or selected.
            return false;
        }

        @Override
        public boolean isEnabled(int i) {
            return false;
        }

        @Override
        public int getCount() {
            return rowCount;
        }

        @Override
        public Object getItem(int i) {
            // Rows are resolved by position in getView, so no item object or id is needed.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the five values, 0 to 4, returned by getItemViewType, so ListView can
            // recycle cells by type.
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            // Section and title rows are checked before the goods range. Property rows and fee
            // rows fall through to type 0.
            if (position == transportSectionRow
                || position == goodsInfoSectionRow
                || position == diagnosisSectionRow
                || position == feeSectionRow
                || position == orderTotalSectionRow) {
                return 1;
            } else if (position == transportTitleRow
                || position == goodsInfoTitleRow
                || position == orderTitleRow
                || position == feeTitleRow
                || position == diagnosisTitleRow) {
                return 2;
            } else if (position >= goodsBeginRow && position <= goodsEndRow) {
                return 3;
            } else if (position == orderTotalRow) {
                return 4;
            }
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // ListView only hands back a convertView made for the same type, so each cast below
            // matches the cell created in that branch.
            int type = getItemViewType(i);
            if (type == 0) {
                if (convertView == null) {
                    convertView = new OrderPropertyCell(context);
                }

                OrderPropertyCell cell = (OrderPropertyCell) convertView;
                // These setters run on every bind, before the per-row overrides, so a recycled
                // cell does not keep multiline or color settings from a different row.
                cell.setSmall(true);
                cell.setMultilineValue(false);
                cell.setTextColor();
                cell.setValueTextColor();
                if (i == orderNORow) {
                    cell.setTextColor(0xFF212121);
                    cell.setTextAndValue("处方编号:" + orderDetailEntity.orderNo, "", true);
                } else if (i == commitOrderTimeRow) {
                    // createTime is in seconds and is scaled to milliseconds; for example, 1,000
                    // seconds becomes 1,000,000 ms.
                    cell.setTextAndValue(timeFormat.format(orderDetailEntity.createTime * 1000L) + "  下单", "", true);
                } else if (i == trackRow) {
                    // An ifTrack of 0 shows "否"; any other value shows "是".
                    cell.setTextAndValue("追踪记录", orderDetailEntity.ifTrack == 0 ? "否" : "是", true);
                } else if (i == endTimeRow) {
                    cell.setTextAndValue("预计服用完毕时间",
                        dateFormat.format(orderDetailEntity.endTime), true);
                } else if (i == statusRow) {
                    cell.setValueTextColor(getResources().getColor(R.color.md_red_500));
                    cell.setTextAndValue("处方状态", order_status, true);
                } else if (i == contactNameRow) {
                    cell.setTextAndValue("收货人姓名", orderDetailEntity.receiver, true);
                } else if (i == contactNoRow) {
                    cell.setTextAndValue("联系方式", orderDetailEntity.telephone, true);
                } else if (i == addressRow) {
                    cell.setMultilineValue(true);
                    // For store pickup, the address row shows the store address; otherwise it
                    // shows the delivery address.
                    if (orderDetailEntity.deliveryType.equals(DeliveryType.DELIVERY_STORE.getId())) {
                        cell.setTextAndValue("门店地址", orderDetailEntity.storeAddress, true);
                    } else {
                        cell.setTextAndValue("收货地址", orderDetailEntity.address, true);
                    }
                } else if (i == storeNameRow) {
                    cell.setMultilineValue(true);
                    cell.setTextAndValue("自提门店", orderDetailEntity.storeName, true);
                } else if (i == deliveryTypeRow) {
                    cell.setMultilineValue(true);
                    if (orderDetailEntity.deliveryType.equals(DeliveryType.DELIVERY_STORE.getId())) {
                        cell.setTextAndValue("配送方式", DeliveryType.DELIVERY_STORE.getName(), true);
                    } else {
                        cell.setTextAndValue("配送方式", DeliveryType.DELIVERY_HOME.getName(), true);
                    }
                } else if (i == complaintRow) {
                    cell.setMultilineValue(true);
                    cell.setTextAndValue("患者主诉", orderDetailEntity.complaint, true);
                } else if (i == diagnosisRow) {
                    cell.setMultilineValue(true);
                    cell.setTextAndValue("医生诊断", orderDetailEntity.diagnose, true);
                } else if (i == adviceRow) {
                    cell.setMultilineValue(true);
                    cell.setTextAndValue("医嘱", orderDetailEntity.advice, true);
                } else if (i >= feeBeginRow && i <= feeEndRow) {
                    int fIndex = i - feeBeginRow;
                    OrderDrugModel feeModel = orderDetailEntity.feeList.get(fIndex);
                    cell.setValueTextColor(getResources().getColor(R.color.md_red_500));
                    cell.setTextAndValue(feeModel.getName(), "￥" + String.valueOf(feeModel.getPrice()), true);
                }
            } else if (type == 1) {
                // Section rows need no binding beyond creating the cell.
                if (convertView == null) {
                    convertView = new ShadowSectionCell(context);
                }
            } else if (type == 2) {
                if (convertView == null) {
                    convertView = new H3HeaderCell(context);
                }
                H3HeaderCell cell = (H3HeaderCell) convertView;
                cell.setTextColor(ResourcesConfig.primaryColor);
                // The header text depends on which title row is being bound. Because feeTitleRow
                // is -1 when there are no fees, its branch is then never reached.
                if (i == goodsInfoTitleRow) {
                    cell.setText("商品信息");
                } else if (i == orderTitleRow) {
                    cell.setText("处方合计");
                } else if (i == transportTitleRow) {
                    cell.setText("配送信息");
                } else if (i == diagnosisTitleRow) {
                    cell.setText("问诊信息");
                } else if (i == feeTitleRow) {
                    cell.setText("其他费用");
                }
            } else if (type == 3) {
                if (convertView == null) {
                    convertView = new OrderGoodsCell(context);
                }
                OrderGoodsCell cell = (OrderGoodsCell) convertView;
                // Example: with goodsBeginRow 17, position 18 binds the second goods entry.
                int gIndex = i - goodsBeginRow;
                OrderDrugModel model = orderDetailEntity.goodsListEntities.get(gIndex);
                String imageUrl = model.getGoodsImg();
                String desc = String.format("规格:%s", model.getSpec());
                BigDecimal price = new BigDecimal(model.getPrice());
                cell.setValue(imageUrl, model.getName(), desc, price, false, model.getBuyCount(), true);
            } else if (type == 4) {
                if (convertView == null) {
                    convertView = new OrderPayAmountCell(context);
                }
                OrderPayAmountCell totalCell = (OrderPayAmountCell) convertView;
                // Type 4 is returned only for orderTotalRow, so this check always passes here.
                if (i == orderTotalRow) {
                    totalCell.setTextAndValue("实付款",
                        ShoppingHelper.formatPrice(orderDetailEntity.payPrice, "￥", true), true);
                }
            }

            return convertView;
        }
    }
}
