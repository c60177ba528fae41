/*
 * Lists the templates of one template class and lets them be opened, picked, added or deleted. The
 * class guid and a mode come from the Intent. A request type of 102 turns the screen into a
 * picker: the add button is hidden, and tapping a row posts ON_TEMPLATE_ID_HAS_SELECTED with its
 * template id and finishes. In every other mode a tap opens ManageTemplateActivity. initData
 * fetches the list through XConnectionManager and rebuilds the adapter's items; it runs on
 * creation, after a successful delete and whenever ON_TEMPLATE_HAS_UPDATED arrives, so the
 * observer added in onCreate is removed in onDestroy.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.core.NotificationCenter;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.time.FastDateFormat;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.ActionBar.BottomSheet;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.ui.activity.base.BaseActivity;
import com.welritor.rhealth.doctor.ui.multiType.TemplateParty;
import com.welritor.rhealth.doctor.ui.multiType.TemplatePartyViewBinder;
import com.welritor.rhealth.library.config.UserConfig;
import com.welritor.rhealth.library.ui.input.cells.ActionCell;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.MultiTypeAsserts;

import rx.functions.Action1;

public class TemplateActivity extends BaseActivity implements TemplatePartyViewBinder.OnItemViewLongClickListener, NotificationCenter.NotificationCenterDelegate {
    private RecyclerView listView;

    private MultiTypeAdapter adapter;
    /**
     * Backing list shared with the adapter; initData clears and refills it in place and then
     * notifies.
     */
    private Items items = new Items();
    private BottomSheet editDialog;
    /**
     * Only the value 102 matters; any other value, including the default 0 when the extra is
     * missing, means browse mode.
     */
    private int requestType;
    private List<TemplateParty> templatePartyList;
    private String templateTypeId;
    private boolean isRequestTemplateId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        requestType = intent.getIntExtra("REQUEST_TEMPLATE_ID", 0);
        // Registered before the first load, so any ON_TEMPLATE_HAS_UPDATED posted while this
        // screen exists triggers a reload.
        AppNotification.getInstance().addObserver(this, AppNotification.ON_TEMPLATE_HAS_UPDATED);
        templateTypeId = getIntent().getStringExtra("templateTypeGuid");
        isRequestTemplateId = requestType == 102;
        setContentView(R.layout.activity_main2);
        ActionBarLayout.LinearLayoutContainer root = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        setContentView(root, actionBar);
        root.addView(actionBar);
        root.setBackgroundColor(0xfff0f0f0);
        actionBar.setTitle("模板");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                if (id == -1) {
                    finish();
                }
            }
        });

        listView = new RecyclerView(this);
        root.setBackgroundColor(getResources().getColor(R.color.c1));
        root.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 1.0f, 0, 10, 0, 0));

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(manager);

        adapter = new MultiTypeAdapter(items);
        TemplatePartyViewBinder binder = new TemplatePartyViewBinder();
        // This activity receives both long presses, which open the delete sheet, and plain taps,
        // handled by onItemClick, from the binder.
        binder.setListenerLong(this);
        adapter.register(TemplateParty.class, binder);
        listView.setAdapter(adapter);
        // Checks that the RecyclerView really uses this adapter instance.
        MultiTypeAsserts.assertHasTheSameAdapter(listView, adapter);

        ActionCell cell = new ActionCell(this);
        cell.setValue("添加模板");
        cell.setPrimaryAction();
        root.addView(cell, -1, -2);
        // In picker mode templates can only be chosen, not added, so the add action is hidden.
        cell.setVisibility(isRequestTemplateId?View.GONE:View.VISIBLE);
        // clickNoDouble filters repeated taps, so one press starts a single
        // ManageTemplateActivity, which receives the class guid.
        RxViewAction.clickNoDouble(cell).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                Intent intent = new Intent(getApplicationContext(), ManageTemplateActivity.class);
                intent.putExtra("templateTypeGuid", templateTypeId);
                startActivity(intent);
            }
        });
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppNotification.getInstance().removeObserver(this, AppNotification.ON_TEMPLATE_HAS_UPDATED);
    }

    /**
     * Shows progress, asks the server for all templates of templateTypeId and rebuilds items from
     * the response's "data" array.
     */
    private void initData() {
        needShowProgress("加载中");
        Map<String, Object> param = new HashMap<>();
        param.put("ClassId", templateTypeId);
        XProtocol xProtocol = new XProtocol(FacadeConfig.getUrl(), "Template", "getAllClassTemplate", param);
        xProtocol.withToken(UserConfig.getInstance().createToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, xProtocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                needHideProgress();
                // On a transport error the old items stay as they were; the progress indicator is
                // hidden either way.
                if (error == null) {
                    items.clear();
                    // "0000" is the success code; for any other code the list stays cleared.
                    if (TextUtils.equals("0000", response.get("result").asText())) {
                        JsonNode jsonNode = response.get("data");
                        int size = jsonNode.size();
                        for (int i = 0; i < size; i++) {
                            JsonNode node = jsonNode.get(i);
                            String name = node.get("name").asText();
                            long timestamp = node.get("updated").asLong();
                            // "updated" is treated as seconds and multiplied into milliseconds for
                            // FastDateFormat, so 1500000000 becomes 1500000000000 before
                            // formatting.
                            String time = FastDateFormat.getInstance().format(timestamp * 1000);
                            // The goodslist field is kept as text and passed on as the
                            // TemplateParty count string.
                            String count = "" + node.get("goodslist").asText();
                            String guid = node.get("guid").asText();
                            items.add(new TemplateParty(name, time, count, guid));
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Runs as soon as the request is sent, before any response, so it only redraws the current
        // items.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemViewLongClick(final String title) {
        // The argument is passed unchanged to removeTemplate as the template id; the sheet has one
        // entry, at index 0.
        editDialog = new BottomSheet.Builder(this)
                .setTitle("模板管理")
                .setItems(new CharSequence[]{"删除模板"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                removeTemplate(title);
                                break;
                        }
                    }
                })
                .create();
        editDialog.show();
    }

    @Override
    public void onItemClick(String templateId) {
        // Browse mode opens the template for editing; picker mode reports the id through
        // AppNotification and closes, so no Activity result is set.
        if (!isRequestTemplateId) {
            Intent intent = new Intent(this, ManageTemplateActivity.class);
            intent.putExtra("templateId", templateId);
            startActivity(intent);
        } else {
            AppNotification.getInstance().postNotificationName(AppNotification.ON_TEMPLATE_ID_HAS_SELECTED, templateId);
            finish();
        }

    }

    /**
     * No progress is shown; only a "0000" result reloads the list, and any failure leaves it
     * unchanged without notice.
     */
    private void removeTemplate(String templateId) {
        Map<String, Object> param = new HashMap<>();
        param.put("TemplateId", templateId);
        XProtocol xProtocol = new XProtocol(FacadeConfig.getUrl(), "Template", "deleteClassTemplate", param);
        xProtocol.withToken(UserConfig.getInstance().createToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, xProtocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                if (error == null) {
                    if (TextUtils.equals("0000", response.get("result").asText())) {
                        initData();
                    }
                }
            }
        });
    }


    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Any template update notification re-runs the full list request.
        if (id == AppNotification.ON_TEMPLATE_HAS_UPDATED) {
            initData();
        }
    }
}
