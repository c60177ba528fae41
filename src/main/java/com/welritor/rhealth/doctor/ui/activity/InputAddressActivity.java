/*
 * Shows a form for a new delivery address with contact name, phone, area and detailed address,
 * plus a finish button. Tapping either the area cell or the address cell opens LocationActivityNew
 * with the same request code. The returned LocationEntity is kept in a field and fills both cells.
 * On finish, addAddress checks the fields in order, then fetches all districts. It resolves the
 * province, city and region names to GUIDs on an io thread, and finally posts the address from the
 * main thread.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welritor.android.rx.RxException;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.db.entity.AreaEntity;
import com.welritor.rhealth.doctor.manager.DataManager;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.mode.AddressMode;
import com.welritor.rhealth.doctor.mode.LocationEntity;
import com.welritor.rhealth.doctor.ui.cell.AddressSelectCell;
import com.welritor.rhealth.doctor.ui.cell.InputValueCell;
import com.welritor.rhealth.library.helper.MatchesHelper;
import com.welritor.rhealth.library.ui.components.ToastCell;
import com.welritor.rhealth.library.ui.input.cells.ActionCell;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class InputAddressActivity extends BaseActionBarActivity {
    /**
     * Result code whose handler reads an "ADDRESS_TEXT" extra straight into the area cell.
     */
    private static final int REQUEST_AREA = 100;
    /**
     * Used by both the area and address cells; its handler reads a LocationEntity from the
     * "NEEDSAVELOCATION" extra.
     */
    private static final int REQUEST_ADDRESS = 101;

    private InputValueCell contactInput;
    private InputValueCell phoneInput;
    private AddressSelectCell areaCell;
    private AddressSelectCell addressCell;
    /**
     * Taken from the "CONTACT_ID" intent extra and passed unchanged to addContactAddress.
     */
    private String contactID;
    /**
     * Set by a REQUEST_ADDRESS result. addAddress later writes provinceCode, cityCode and adCode
     * into this same object before sending it.
     */
    private LocationEntity locationEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens and pans the window instead of resizing
        // it when a field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        setContentView(container, actionBar);
        // Added to the container before the scroll view and action cell, so it comes first in the
        // column.
        container.addView(actionBar);
        container.setBackgroundColor(0xfff0f0f0);
        actionBar.setTitle("新建收货地址");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                // Only item id -1 is handled here, and it closes the screen without a result.
                if (id == -1) {
                    finish();
                }
            }
        });
        contactID = getIntent().getStringExtra("CONTACT_ID");

        ScrollView scrollView = new ScrollView(this);
        // Weight 1 lets the scroll view take the height left over, so the action cell added last
        // stays below it, outside the scrolling content.
        container.addView(scrollView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 1f));

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(content, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        contactInput = new InputValueCell(this);
        contactInput.setValue("联系人", "请输入联系人姓名");
        contactInput.setLimit(2, 10, 1);
        contactInput.setBackgroundResource(R.drawable.corner_background);
        content.addView(contactInput, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));

        phoneInput = new InputValueCell(this);
        phoneInput.setValue("联系电话", "请输入联系人手机号");
        phoneInput.setLimit(11, 11, 1);
        phoneInput.setBackgroundResource(R.drawable.corner_background);
        content.addView(phoneInput, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));

        areaCell = new AddressSelectCell(this);
        areaCell.setValue("选择地区", "请选择所在省、市、区（县）");
        areaCell.setBackgroundResource(R.drawable.list_selector_white_radius);
        content.addView(areaCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));
        // Opens the same location picker as the address cell, so one pick fills both the area text
        // and the detailed address.
        RxViewAction.clickNoDouble(areaCell).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(InputAddressActivity.this, LocationActivityNew.class);
                startActivityForResult(intent, REQUEST_ADDRESS);
            }
        });

        addressCell = new AddressSelectCell(this);
        addressCell.setValue("详细地址", "请输入详细地址（街道、门牌号等）");
        addressCell.setBackgroundResource(R.drawable.list_selector_white_radius);
        content.addView(addressCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));
        RxViewAction.clickNoDouble(addressCell).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(InputAddressActivity.this, LocationActivityNew.class);
                startActivityForResult(intent, REQUEST_ADDRESS);
            }
        });

        ActionCell actionCell = new ActionCell(this);
        actionCell.setValue("完成");
        actionCell.setPrimaryAction();
        // Added to the outer container, not to the scrolling content, so the finish button stays
        // in view while the form scrolls.
        container.addView(actionCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        RxViewAction.clickNoDouble(actionCell).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                addAddress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the earlier cell texts and locationEntity as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode){
            case REQUEST_AREA:{
                String areaText = data.getStringExtra("ADDRESS_TEXT");
                areaCell.setInfo(areaText);
                break;
            }
            case REQUEST_ADDRESS:{
                locationEntity = (LocationEntity) data.getSerializableExtra("NEEDSAVELOCATION");
                addressCell.setInfo(locationEntity.address);
                // Builds the area text from the province, then adds the city and district only if
                // the text does not already contain them. For example, provinceName "Beijing",
                // city "Beijing" and adName "Chaoyang" give "Beijing " first; the city is skipped,
                // and the result is "Beijing Chaoyang".
                StringBuilder builder = new StringBuilder(locationEntity.provinceName).append(" ");
                if (!builder.toString().contains(locationEntity.city)) {
                    builder.append(locationEntity.city).append(" ");
                }
                if (!builder.toString().contains(locationEntity.adName)) {
                    builder.append(locationEntity.adName);
                }
                areaCell.setInfo(builder.toString());
                break;
            }
        }
    }

    /**
     * Each check shows a toast and returns at the first failure, so only one message appears per
     * press. The order is name present, name within limits, phone present, phone format, area,
     * then address.
     */
    private void addAddress() {
        if (contactInput.isEmpty()) {
            ToastCell.toast(this, "请输入联系人姓名");
            return;
        }
        if (!contactInput.isRight()) {
            ToastCell.toast(this, "联系人姓名长度超出范围");
            return;
        }
        if (phoneInput.isEmpty()) {
            ToastCell.toast(this, "请输入联系电话");
            return;
        }
        if (!MatchesHelper.isPhoneNum(phoneInput.getValue())){
            ToastCell.toast(this, "请输入正确的手机号");
            return;
        }

        if (areaCell.isEmpty()) {
            ToastCell.toast(this, "请选择收货地区");
            return;
        }
        if (addressCell.isEmpty()) {
            ToastCell.toast(this, "请完善详细地址");
            return;
        }
        // Every branch below hides this progress again, whether it ends in success, a request
        // error or a lookup failure.
        needShowProgress("正在添加地址...");
        // The returned list itself is not read here; the name lookups below go through DataManager
        // after this request succeeds.
        RequestManager.getAllDistrict(this, new RequestManager.RequestDelegate<List<AreaEntity>>() {
            @Override
            public void run(List<AreaEntity> guidNameModes, RequestManager.RequestError error) {
                if (error == null) {
                    // The DataManager lookups run on an io thread, and the observeOn before
                    // subscribe moves the address request back to the main thread.
                    RxObservable.just(null)
                            .observeOn(Schedulers.io())
                            .doOnNext(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    AreaEntity province = DataManager.getProvinceByName(locationEntity.provinceName);
                                    // A missing province or city throws RxException, and its
                                    // message is shown by the error action below. A missing region
                                    // only leaves adCode unset, and the request still goes ahead.
                                    if (province == null) {
                                        throw new RxException("省份错误");
                                    }
                                    locationEntity.provinceCode = province.getGuid();
                                    AreaEntity city = DataManager.getCityByName(locationEntity.city);
                                    if (city == null) {
                                        throw new RxException("城市错误");
                                    }
                                    locationEntity.cityCode = city.getGuid();
                                    AreaEntity area = DataManager.getRegionByName(locationEntity.adName);
                                    if (area != null)
                                        locationEntity.adCode = area.getGuid();
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    RequestManager.addContactAddress(InputAddressActivity.this, contactID, contactInput.getValue(), phoneInput.getValue(), locationEntity, new RequestManager.RequestDelegate<List<AddressMode>>() {
                                        @Override
                                        public void run(List<AddressMode> addressModes, RequestManager.RequestError error) {
                                            // On a request error the screen stays open with the
                                            // form intact; only the progress is hidden.
                                            if (error == null) {
                                                ToastCell.toast(InputAddressActivity.this, "添加成功");
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                            needHideProgress();
                                        }
                                    });
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    ToastCell.toast(InputAddressActivity.this, throwable.getMessage());
                                    needHideProgress();
                                }
                            });
                } else {
                    needHideProgress();
                }

            }
        });

    }
}
