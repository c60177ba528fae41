/*
 * Lists the shipping addresses for the contact id passed in the "CONTACT_ID" intent extra,
 * fetching them through RequestManager.getAddressList while a progress message is shown. Tapping
 * an address posts it as a SELECT_ADDRESS notification and closes the screen. The action cell at
 * the bottom opens InputAddressActivity for the same contact. When that activity returns RESULT_OK
 * for REQUEST_CREATE_ADDRESS, the list is fetched again. MyAdapter keeps its own list, and each
 * fetch replaces that list whole.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.mode.AddressMode;
import com.welritor.rhealth.doctor.ui.cell.AddressCell;
import com.welritor.rhealth.library.ui.input.cells.ActionCell;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class AddressManageActivity extends BaseActionBarActivity {

    /**
     * This request code tells the add-address result apart from any other activity result.
     */
    private static final int REQUEST_CREATE_ADDRESS = 100;
    private MyAdapter adapter;
    /**
     * getStringExtra gives null when the extra is absent. The same value goes to both the fetch
     * and the add-address screen.
     */
    private String contactID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ActionBarLayout.LinearLayoutContainer mLinearLayoutContainer = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        setContentView(mLinearLayoutContainer, actionBar);
        mLinearLayoutContainer.addView(actionBar);
        mLinearLayoutContainer.setBackgroundColor(0xfff0f0f0);

        actionBar.setTitle("收货地址管理");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {

            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                if (id == -1) {
                    finish();
                }
            }
        });
        contactID = getIntent().getStringExtra("CONTACT_ID");
        ListView listView = new ListView(this);
        listView.setDivider(null);

        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // setDivider(null) resets the divider height to zero, so this 8dp height must come after
        // it. The result is an 8dp gap between cells with no line drawn.
        listView.setDividerHeight(AndroidUtilities.dp(8));
        // A weight of 1.0 lets the list take all remaining height, which keeps the action cell
        // added next at the bottom.
        mLinearLayoutContainer.addView(listView, LayoutHelper.createLinear(-1, -1, 1.0f, 8, 8, 8, 8));

        ActionCell cell = new ActionCell(this);
        cell.setPrimaryAction();
        cell.setValue("新增地址");
        mLinearLayoutContainer.addView(cell, LayoutHelper.createFrame(-1, -2.0f));


        // The adapter is already attached, so the fetched rows show as soon as bindData runs.
        getAddressList();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header views, so the click position indexes the adapter's list
                // directly.
                AddressMode addressMode = adapter.getItem(position);
                AppNotification.getInstance().postNotificationName(AppNotification.SELECT_ADDRESS, addressMode);
                finish();
            }
        });

        RxViewAction.clickNoDouble(cell).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(AddressManageActivity.this, InputAddressActivity.class);
                intent.putExtra("CONTACT_ID", contactID);
                startActivityForResult(intent, REQUEST_CREATE_ADDRESS);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result and the request code must match. A cancelled add leaves the shown list
        // as it is.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CREATE_ADDRESS) {
            getAddressList();
        }
    }

    private void getAddressList() {
        // The progress message is hidden in the callback whether or not the request failed. On an
        // error, bindData is skipped and the previous rows stay.
        needShowProgress("正在获取收货地址...");
        RequestManager.getAddressList(this, contactID, new RequestManager.RequestDelegate<List<AddressMode>>() {
            @Override
            public void run(List<AddressMode> addressModes, RequestManager.RequestError requestError) {
                if (requestError == null) {
                    adapter.bindData(addressModes);
                }
                needHideProgress();
            }
        });
    }

    private class MyAdapter extends BaseAdapter {

        private List<AddressMode> addressList;

        MyAdapter() {
            addressList = new ArrayList<>();
        }

        /**
         * The list is cleared first, so null data leaves it empty. Items are copied into the
         * adapter's own list, so later changes to the caller's list do not affect it.
         */
        public void bindData(List<AddressMode> data) {
            addressList.clear();
            if (data != null) {
                addressList.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public AddressMode getItem(int position) {
            return addressList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as is; a new AddressCell is made only when none is passed
            // in.
            if (convertView == null) {
                convertView = new AddressCell(AddressManageActivity.this);
            }
            AddressCell cell = (AddressCell) convertView;
            // The background and values are set on every call, so a reused cell never keeps the
            // previous row's content.
            cell.setBackgroundResource(R.drawable.list_selector_white_radius);
            AddressMode addressMode = getItem(position);
            // The parts are joined with no separator, in the order province, city, region, then
            // street address.
            String address = addressMode.getProvinceName() + addressMode.getCityName() + addressMode.getRegionName() + addressMode.getAddress();
            cell.setValue(addressMode.getReceiver(), addressMode.getContactPhone(), address, true);
            return convertView;
        }
    }
}
