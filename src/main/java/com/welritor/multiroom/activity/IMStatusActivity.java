/*
 * Shows a two-row status list: whether the IM SDK has a logged-in user and whether IMControlHelper
 * reports the consultation service as connected. Both rows are rebuilt from scratch on create and
 * on every StatusEvent posted to the RxBus. The subscription is stored in RxBusCenter under this
 * activity's own guid, so it can be replaced or removed as one unit.
 */
package com.welritor.multiroom.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.android.rx.xrxbus.RxBusCenter;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.DarkActionBarActivity;
import com.welritor.multiroom.multitype.model.IMStatusItem;
import com.welritor.multiroom.multitype.provider.IMStatusProvider;
import com.welritor.multiroom.utils.IMControlHelper;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.timchat.event.StatusEvent;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * IM初始化状态列表
 *
 * 我们直接复用了tencent IM demo 提供的 {@link StatusEvent}
 * 用来做UI界面的刷新
 */
public class IMStatusActivity extends DarkActionBarActivity {

    private RecyclerView listView;
    private MultiTypeAdapter listAdapter;
    private final Items items = new Items();
    /**
     * Key for this activity's subscriptions in RxBusCenter; subscribeEvent and unSubscribeEvent
     * both use it.
     */
    private final int eventClassGuid = RxBusCenter.generateClassGuid();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBarLayout.LinearLayoutContainer rootLayout = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        rootLayout.addView(actionBar, LayoutHelper.createLinear(-1, -2));
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle("帮助");

        listView = new RecyclerView(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setBackgroundColor(0xFFF0F0F0);
        listView.setLayoutManager(layoutManager);
        rootLayout.addView(listView, LayoutHelper.createFrame(-1, -1.0f));

        setContentView(rootLayout, actionBar);

        listAdapter = new MultiTypeAdapter(items);
        createTypePool(listAdapter);
        listView.setAdapter(listAdapter);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finish();
                }
            }
        });

        update();
        subscribeEvent();
    }

    private void createTypePool(MultiTypeAdapter adapter) {
        // Registers the only item type this list shows; an unregistered type added to items would
        // have no provider.
        adapter.register(IMStatusItem.class, new IMStatusProvider());
    }

    private void update() {
        // The list is replaced wholesale rather than patched, so a full notifyDataSetChanged is
        // needed.
        items.clear();
        items.addAll(initData());
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 读取 IM 登录状态与问诊服务的连接状态
     * {@link TIMManager}
     * {@link IMControlHelper}
     */
    private List<IMStatusItem> initData() {
        List<IMStatusItem> items = new ArrayList<>();
        // The IM row counts as logged in whenever TIMManager reports a non-empty login user,
        // whether that user is null or "".
        boolean loginState = !TextUtils.isEmpty(TIMManager.getInstance().getLoginUser());
        IMStatusItem statusItem = new IMStatusItem("IM登录状态", loginState ? "已登录" : "未登录", 0, loginState);
        items.add(statusItem);

        // The same flag is reused for the second row, whose state comes from IMControlHelper
        // instead.
        loginState = IMControlHelper.getInstance().getChatRoomLoginState();
        statusItem = new IMStatusItem("问诊服务连接状态", loginState ? "已连接" : "未连接", 1, loginState);
        items.add(statusItem);
        return items;
    }

    private void subscribeEvent() {
        // Removing any previous subscription first keeps repeated calls, including the resubscribe
        // from the error handler, from stacking duplicate listeners.
        unSubscribeEvent();
        RxBusCenter.add(eventClassGuid, RxBus.getDefault().toObservable(StatusEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StatusEvent>() {
                    @Override
                    public void call(StatusEvent event) {
                        update();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An Rx stream ends after onError, so subscribing again keeps the screen
                        // listening for later status changes.
                        subscribeEvent();
                    }
                }));
    }

    private void unSubscribeEvent() {
        RxBusCenter.remove(eventClassGuid);
    }

    @Override
    protected void onDestroy() {
        // Dropping the subscription stops events from calling update on a destroyed activity.
        unSubscribeEvent();
        super.onDestroy();
    }
}
