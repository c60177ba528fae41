/*
 * Shows a doctor's orders as an expandable list grouped by OrderGroupMode, with an optional
 * patient-name search box above it. Subclasses decide whether search is visible and implement
 * requestOrders, which ends by calling update with the fetched orders. update keeps that list and
 * a cloned copy for searching, then rebinds the adapter. A completeSubmitOrder notification,
 * observed from onCreate until onDestroy, triggers a fresh requestOrders. Tapping an order opens a
 * detail screen chosen by its type, passing its id and status text.
 */
package com.welritor.rhealth.doctor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.welritor.android.core.NotificationCenter;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.db.entity.OrderEntity;
import com.welritor.rhealth.doctor.helper.SearchFilterHelper;
import com.welritor.rhealth.doctor.mode.OrderGroupMode;
import com.welritor.rhealth.doctor.ui.activity.OrderDetailActivity;
import com.welritor.rhealth.doctor.ui.activity.PhotoOrderDetailActivity;
import com.welritor.rhealth.doctor.ui.cell.ListSectionCell;
import com.welritor.rhealth.doctor.ui.cell.SearchCell;
import com.welritor.rhealth.doctor.ui.fragment.base.BaseFragment;
import com.welritor.rhealth.library.ui.cell.IconTextInfoCell;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseOrderFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Set to the host activity in onCreateView and used by the adapter to build cells, so it is
     * null until the view has been created.
     */
    protected Context context;

    private MyAdapter adapter;
    private ExpandableListView listView;

    /**
     * Formats order creation times as year-month-day hour:minute in the device's default locale
     * and time zone; every child row shares this one instance.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Order type codes for setOrderType. This class only stores the chosen code in orderType,
     * which is protected so subclasses can read it when requesting orders.
     */
    public static final int ORDER_TYPE_ALL = 1;
    public static final int ORDER_TYPE_UNPAID = 2;
    public static final int ORDER_TYPE_COMPLETED = 3;
    public static final int ORDER_TYPE_TRACK = 100;
    public static final int ORDER_TYPE_UN_END = 101;

    protected int orderType = ORDER_TYPE_ALL;
    /**
     * Index of a group to open after the first data load, read from the intent's expandGroup
     * extra; -1 means no group.
     */
    protected int expandGroup;

    protected String contactId;
    /**
     * Latest full list passed to update, rebound whenever the search text becomes empty.
     */
    private List<OrderEntity> orders;

    /**
     * Clones of orders taken in update; searching filters this copy rather than orders.
     */
    private List<OrderEntity> orders_search;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        Intent data = getActivity().getIntent();
        // contact_id is optional; without it contactId stays null.
        if (data.hasExtra("contact_id")) {
            this.contactId = data.getStringExtra("contact_id");
        }
        expandGroup = data.getIntExtra("expandGroup", -1);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xfff0f0f0);

        SearchCell cell = new SearchCell(context);
        cell.setHint("输入患者姓名");
        // GONE rather than INVISIBLE, so the box takes no space when a subclass turns search off.
        cell.setVisibility(ifShowSearch() ? View.VISIBLE : View.GONE);
        layout.addView(cell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        listView = new ExpandableListView(context);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setBackgroundColor(Color.WHITE);
        // Removes the default group arrow; getGroupView draws its own up or down indicator
        // instead.
        listView.setGroupIndicator(null);
        layout.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the list run its normal expand or collapse on a group tap.
                return false;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                OrderEntity order = adapter.getChild(groupPosition, childPosition);
                Intent intent;
                // Only type 0 opens the prescription detail screen; every other value, not just
                // one photo code, falls through to the photo order screen.
                if (order.getType() == 0) {     //处方订单
                    intent = new Intent(getActivity(), OrderDetailActivity.class);
                } else {       //拍照订单
                    intent = new Intent(getActivity(), PhotoOrderDetailActivity.class);
                }
                intent.putExtra("order_id", order.getOrderID());
                intent.putExtra("order_status_text", order.getOrderStatusText());
                startActivity(intent);
                // Returning true marks the tap as consumed.
                return true;
            }
        });
        //监听搜索
        cell.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String patientName = s.toString();
                // Any non-empty text, even a single space, filters; deleting back to an empty box
                // rebinds the unfiltered list.
                if (!TextUtils.isEmpty(patientName)) {
                    // Searches the clones from the most recent update, so a later update changes
                    // what a search can find.
                    List<OrderEntity> searchResult = SearchFilterHelper.filterOrders(orders_search, patientName);
                    adapter.bindData(searchResult);
                } else {
                    adapter.bindData(orders);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Runs last so listView and adapter already exist if a subclass calls update synchronously
        // from here.
        requestOrders();

        return layout;
    }

    protected abstract boolean ifShowSearch();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so reloads on submitted orders happen only
        // during the fragment's lifetime.
        AppNotification.getInstance().addObserver(this, AppNotification.completeSubmitOrder);
    }

    @Override
    public void onDestroy() {
        AppNotification.getInstance().removeObserver(this,AppNotification.completeSubmitOrder);
        super.onDestroy();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == AppNotification.completeSubmitOrder) {
            // Reloads the orders after another screen reports a completed order submission.
            requestOrders();
        }
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    protected abstract void requestOrders();

    /**
     * Uses adapter and listView, so it must run after onCreateView. The pending group is expanded
     * and scrolled to once; resetting expandGroup to -1 keeps later reloads, such as after a
     * submitted order, from reopening it.
     */
    protected void update(List<OrderEntity> orders) {
        this.orders = orders;
        this.orders_search = cloneOrders(this.orders);
        adapter.bindData(orders);
        if (this.expandGroup!=-1){
            listView.expandGroup(this.expandGroup);
            listView.smoothScrollToPosition(expandGroup);
            this.expandGroup = -1;
        }
    }

    /**
     * Clones each entity into a new list. An entity whose clone throws CloneNotSupportedException
     * is logged and left out, so the copy can be shorter than the source and search will not find
     * that order.
     */
    private List<OrderEntity> cloneOrders(List<OrderEntity> source){
        List<OrderEntity> orderEntityList = new ArrayList<>();
        for (OrderEntity entity : source){
            try {
                orderEntityList.add((OrderEntity) entity.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        return orderEntityList;
    }

    private class MyAdapter extends BaseExpandableListAdapter {
        /**
         * Holds the grouped orders; every count, title and child lookup below delegates to it.
         */
        private OrderGroupMode orderGroupMode = new OrderGroupMode();

        /**
         * Regroups the given list and redraws; passing either the filtered or the full list is how
         * search switches what is shown.
         */
        public void bindData(List<OrderEntity> orders) {
            orderGroupMode.bindDate(orders);
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return orderGroupMode.getGroupCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return orderGroupMode.getChildrenCount(groupPosition);
        }

        @Override
        public String getGroup(int groupPosition) {
            return orderGroupMode.getGroup(groupPosition);
        }

        public CharSequence getGroupTitle(int groupPosition) {
            return orderGroupMode.getGroupTitle(groupPosition);
        }

        @Override
        public OrderEntity getChild(int groupPosition, int childPosition) {
            return orderGroupMode.getChild(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions that change whenever data is rebound, so they are declared
            // unstable.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new ListSectionCell(context);
            }
            ListSectionCell cell = (ListSectionCell) convertView;
            // Each group header shows its title together with the number of orders in that group.
            cell.setData(getGroupTitle(groupPosition), getChildrenCount(groupPosition));
            cell.setIndicator(isExpanded ? R.drawable.ic_keyboard_arrow_up_white_24dp : R.drawable.ic_keyboard_arrow_down_white_24dp);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new IconTextInfoCell(context);
            }

            IconTextInfoCell cell = (IconTextInfoCell) convertView;
            OrderEntity order = getChild(groupPosition, childPosition);
            CharSequence title = order.getNameSS();
            // Falls back to the contact name when the name field is empty or null.
            if (TextUtils.isEmpty(title)) {
                title = order.getContactName();
            }

            cell.setTitle(title);
            // createTime is treated as seconds and scaled to the milliseconds SimpleDateFormat
            // expects, e.g. 90 becomes 90000; the long literal keeps the product in long
            // arithmetic.
            cell.setInfo(dateFormat.format(order.getCreateTime() * 1000L));
            cell.setIcon(R.drawable.ic_my_order, getResources().getColor(R.color.text_primary));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the child click listener to fire.
            return true;
        }
    }

}
