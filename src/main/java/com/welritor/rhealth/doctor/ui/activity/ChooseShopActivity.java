/*
 * Loads the store list from the server, shows it, and lets the user pick one store. onCreate
 * builds the action bar and a ListView backed by the inner adapter, then calls getAddressList.
 * That method's callback turns the JSON response into ShopMode objects and hands them to the
 * adapter. A tap posts the chosen ShopMode through AppNotification and closes the screen, so the
 * choice arrives as a notification rather than an activity result. A successful result for request
 * 100 reloads the list.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.mode.ShopMode;
import com.welritor.rhealth.doctor.ui.cell.AddressCell;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.ui.base.BaseActivity;
import com.welritor.rhealth.library.ui.components.ToastCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseShopActivity extends BaseActivity {

    /**
     * Values for the SHOP_TYPE extra. The chosen one is sent unchanged as the Type parameter of
     * the store request, and the empty string is the default.
     */
    public static final String SHOP_TYPE_ALL = "";
    public static final String SHOP_TYPE_DISTRIBUTION = "1";
    public static final String SHOP_TYPE_SINCE = "2";

    private static final int REQUEST_CREATE_ADDRESS = 100;

    private MyAdapter adapter;
    private String shopType = SHOP_TYPE_ALL;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ActionBarLayout.LinearLayoutContainer root = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        setContentView(root, actionBar);
        root.addView(actionBar);
        root.setBackgroundColor(0xfff0f0f0);
        actionBar.setTitle("选择门店");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                if (id == -1) {
                    finish();
                }
            }
        });

        // This overwrites the default. If the caller sets no SHOP_TYPE extra, getStringExtra
        // returns null and the request then carries a null Type.
        shopType = getIntent().getStringExtra("SHOP_TYPE");

        ListView listView = new ListView(this);
        listView.setDivider(null);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // setDivider(null) also resets the divider height to zero, so the 8dp height must be set
        // after it. The result is an 8dp gap between rows with no drawn line.
        listView.setDividerHeight(AndroidUtilities.dp(8f));
        root.addView(listView, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f,
                8, 8, 8, 8));



        getAddressList();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShopMode item = adapter.getItem(position);
                AppNotification.getInstance().postNotificationName(AppNotification.SELECT_SHOP, item);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match. A cancelled or unrelated result
        // leaves the list as it is.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CREATE_ADDRESS) {
            getAddressList();
        }
    }



    private void getAddressList() {
        needShowProgress("正在获取门店列表...");
        Map<String, Object> params = new HashMap<>();
        params.put("Type", shopType);
        // Calls getAllStore on the Drug service with the current auth token. requestGuid is
        // inherited from BaseActivity.
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "getAllStore", params);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                needHideProgress();
                // Success needs no transport error and a result code of "0000". Any other code, or
                // an error, goes to the failure toast and leaves the current list on screen.
                if (error == null && TextUtils.equals("0000", response.get("result").asText())) {
                    JsonNode data = response.get("data");

                    List<ShopMode> list = new ArrayList<>();
                    // Each element of the data node becomes one ShopMode, in server order, which
                    // is also the display order.
                    for (JsonNode o : data) {
                        list.add(new ShopMode(o));
                    }

                    adapter.bindData(list);
                } else {
                    ToastCell.toast(ChooseShopActivity.this, "获取门店列表失败");
                }
            }
        });
    }

    private class MyAdapter extends BaseAdapter {

        private List<ShopMode> addressList = new ArrayList<>();

        public void bindData(List<ShopMode> list) {
            // Clearing before adding makes each call a full replacement, so a reload never
            // duplicates rows. A null list leaves the adapter empty.
            addressList.clear();
            if (list != null) {
                addressList.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public ShopMode getItem(int position) {
            return addressList.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = new AddressCell(ChooseShopActivity.this);
            }
            AddressCell cell = (AddressCell) view;
            // Background and text are set again on every call because a recycled cell still shows
            // the previous row's values.
            cell.setBackgroundResource(R.drawable.list_selector_white_radius);
            ShopMode itemInfo = getItem(position);
            // The second text slot is passed empty, and the name and address fill the others.
            cell.setValue(itemInfo.getName(), "", itemInfo.getAddress(), true);

            return view;
        }

    }
}
