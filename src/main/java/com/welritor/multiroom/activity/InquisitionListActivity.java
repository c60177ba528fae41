/*
 * Shows a pull-to-refresh list of appointment entries fetched from the server. Each resume, each
 * swipe and each matching chat message calls refresh, which sends a syncAppointmentList request.
 * On success the entries are parsed, sorted by orderIndex and stored in an InquisitionGroup. That
 * group then refills the adapter's items. The activity registers as an observer of MessageEvent in
 * onCreate and unregisters in onDestroy, so refreshes triggered by incoming messages only happen
 * while it exists.
 */
package com.welritor.multiroom.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.log.FileLog;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.multiroom.BaseRoom;
import com.welritor.multiroom.R;
import com.welritor.multiroom.multitype.model.InquisitionItem;
import com.welritor.multiroom.multitype.provider.InquisitionProvider;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class InquisitionListActivity extends BaseActionBarActivity implements Observer {

    /**
     * Rows shown by the adapter; it is cleared and refilled in place on each update, never
     * replaced.
     */
    private final Items items = new Items();
    private RecyclerView listView;
    private MultiTypeAdapter listAdapter;
    /**
     * Holds the latest sorted server result, kept apart from items so items can be rebuilt from
     * it.
     */
    private InquisitionGroup inquisitionGroup;
    private SwipeRefreshLayout mRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarLayout.LinearLayoutContainer contentView = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        contentView.addView(actionBar, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle("问诊预约");

        mRefreshView = new SwipeRefreshLayout(this);
        mRefreshView.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2,
                R.color.refresh_progress_3);
        mRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);

        // The swipe container hosts the list, so pulling the list down fires the refresh listener
        // set below.
        contentView.addView(mRefreshView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, -1.0f));

        listView = new RecyclerView(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listView.setBackgroundColor(0xfff0f0f0);
        listView.setLayoutManager(linearLayoutManager);

        mRefreshView.addView(listView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, -1.0f));

        setContentView(contentView, actionBar);

        // The adapter must have a provider registered for InquisitionItem before rows are bound,
        // hence createTypePool right after this.
        listAdapter = new MultiTypeAdapter(items);
        inquisitionGroup = new InquisitionGroup();
        createTypePool(listAdapter);
        listView.setAdapter(listAdapter);

        // Paired with deleteObserver in onDestroy; without that the singleton would keep calling
        // into a finished activity.
        MessageEvent.getInstance().addObserver(this);

        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only menu id -1 is handled; it closes the screen.
                if (id == -1) {
                    InquisitionListActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloading here means returning to the screen always fetches a fresh list, including the
        // first start after onCreate.
        refresh();
        super.onResume();
    }

    private void refresh() {
        initData();
    }

    private void createTypePool(MultiTypeAdapter listAdapter) {
        listAdapter.register(InquisitionItem.class, new InquisitionProvider());
    }

    private void updated() {
        // Clearing first prevents the previous result from staying in front of the new rows;
        // notifyDataSetChanged then rebinds every row.
        items.clear();
        inquisitionGroup.updateItems(items);
        listAdapter.notifyDataSetChanged();
    }

    private void initData() {
        HashMap<String, Object> params = new HashMap<>();
        // Turns the spinner on for every fetch, including those started from onResume or a chat
        // message rather than a swipe.
        changeRefresh(true);
        XProtocol xRequest = BaseRoom.createProtocol("Other", "syncAppointmentList", params);
        XConnectionManager.getInstance().sendXRequest(classGuid, xRequest, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception e) {
                if (e == null) {
                    onRequestAppoint(response);
                } else {
                    // On a transport error the spinner is stopped and the shown list is left as it
                    // was.
                    changeRefresh(false);
                    Toast.makeText(InquisitionListActivity.this, String.format("获取列表失败，原因:%s", e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void onRequestAppoint(JsonNode response) {
        // Stops the spinner before looking at result, so it ends for both success and a
        // server-side failure.
        changeRefresh(false);
        int result = response.get("result").asInt();
        // Only result 0 counts as success; any other value shows the server's msg text and keeps
        // the old list.
        if (result == 0) {
            JsonNode data = response.get("data");
            List<InquisitionItem> inquisitionList = new ArrayList<>();
            // An empty data array clears the shown list; an absent one leaves it untouched.
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    InquisitionItem inquisitionItem = InquisitionItem.jsonToEntity(data.get(i));
                    inquisitionList.add(inquisitionItem);
                }
                // Sorting happens before binding, so the group always stores the ordered list.
                List<InquisitionItem> setUserSortList = setUserSort(inquisitionList);
                inquisitionGroup.bindData(setUserSortList);
                updated();
            }
        } else {
            Toast.makeText(this, String.format("获取列表失败,原因：%s", response.get("msg").asText()), Toast.LENGTH_SHORT).show();
        }
    }

    private void changeRefresh(final boolean refresh) {
        mRefreshView.setRefreshing(refresh);
    }

    /**
     * Caches the last bound list; updateItems appends it to the adapter rows and adds nothing when
     * it is empty.
     */
    class InquisitionGroup {

        private List<InquisitionItem> inquisitionItemList = new ArrayList<>();

        public void bindData(List<InquisitionItem> userEntityItem) {
            // Replaces the contents instead of the reference, so the field keeps pointing at this
            // group's own list.
            inquisitionItemList.clear();
            inquisitionItemList.addAll(userEntityItem);
        }

        public void updateItems(Items items) {
            if (inquisitionItemList != null && inquisitionItemList.size() > 0) {
                items.addAll(inquisitionItemList);
            }
        }

        public void clear() {
            if (inquisitionItemList != null) {
                inquisitionItemList.clear();
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            // Only TIMMessage payloads from MessageEvent are considered; other observables or data
            // types are ignored.
            if (data instanceof TIMMessage) {
                TIMMessage msg = (TIMMessage) data;
                if (msg == null) {
                    return;
                }
                Message message = MessageFactory.getMessage(msg);
                if (message == null) {
                    return;
                }
                if (message instanceof CustomMessage) {
                    // Reads the first element only and treats it as a custom element; its ext
                    // bytes carry a JSON string.
                    TIMCustomElem timCustomElem = (TIMCustomElem) message.getMessage().getElement(0);
                    byte[] data1 = timCustomElem.getExt();
                    try {
                        String str = new String(data1, "UTF-8");
                        if (!TextUtils.isEmpty(str)) {
                            JsonNode jsonNode = JacksonMapper.getInstance().readTree(str);
                            // A refresh happens only when ROBOT_MSG_TYPE equals INQUIRY_DETAIL;
                            // other custom messages, an empty ext or unparsable JSON (logged) do
                            // nothing.
                            if (jsonNode.has("ROBOT_MSG_TYPE")) {
                                if (TextUtils.equals(jsonNode.get("ROBOT_MSG_TYPE").asText(), "INQUIRY_DETAIL")) {
                                    refresh();
                                }
                            }
                        }
                    } catch (Exception e) {
                        FileLog.e(e);
                    }
                }
            }
        }
    }


    /**
     * Sorts the given list in place by ascending orderIndex and returns that same list; null is
     * returned unchanged. Example: orderIndex 5, 2, 2 becomes 2, 2, 5, and because
     * Collections.sort is stable the two entries with 2 keep their server order.
     */
    public List<InquisitionItem> setUserSort(List<InquisitionItem> sort) {
        if (sort != null) {
            Collections.sort(sort, new Comparator<InquisitionItem>() {
                @Override
                public int compare(InquisitionItem o1, InquisitionItem o2) {

                    if (o1.orderIndex > o2.orderIndex) {
                        return 1;
                    }
                    if (o1.orderIndex < o2.orderIndex) {
                        return -1;
                    }
                    return 0;
                }
            });
        }
        return sort;
    }

    @Override
    protected void onDestroy() {
        MessageEvent.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
