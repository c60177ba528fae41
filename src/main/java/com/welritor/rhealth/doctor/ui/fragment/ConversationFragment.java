/*
 * Shows the signed-in user's chat conversations as a list fed by three presenters: the
 * conversation presenter supplies ordinary one-to-one and group conversations, and the friendship
 * and group-management presenters each supply one summary entry. Every callback edits the shared
 * _conversationList and then calls refresh, which snapshots that list, wraps each entry in a
 * MessageColumnItem on an io thread and swaps the adapter's items on the main thread. An error row
 * is prefixed when there is no network, and an empty row is shown when there are no entries. A
 * connectivity receiver registered on resume also triggers refresh. Deleting a conversation goes
 * through the presenter, and the entry is dropped locally only when that call returns true.
 */
package com.welritor.rhealth.doctor.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.welritor.android.rx.RxObservable;
import com.welritor.android.rx.xrxbus.RxBusCenter;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.multiroom.utils.NetUtils;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.multiType.category.EmptyItem;
import com.welritor.rhealth.doctor.ui.multiType.category.IMErrorItem;
import com.welritor.rhealth.doctor.ui.multiType.category.MessageColumnItem;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.EmptyProvider;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.IMErrorItemProvider;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.MessageColumnItemProvider;
import com.welritor.rhealth.library.ui.components.ToastCell;
import com.welritor.xsupport.chipslayoutmanager.util.log.Log;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.tencent.qcloud.presentation.presenter.ConversationPresenter;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;
import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;
import com.tencent.qcloud.timchat.model.Conversation;
import com.tencent.qcloud.timchat.model.FriendshipConversation;
import com.tencent.qcloud.timchat.model.GroupManageConversation;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.NomalConversation;
import com.tencent.qcloud.timchat.utils.PushUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ConversationFragment extends Fragment implements ConversationView, FriendshipMessageView, GroupManageMessageView {
    /**
     * Bundle key read in onCreate into fromActivity; a missing bundle or key leaves it false.
     */
    public static final String ARGUMENTS_KEY_FROM_ACTIVITY = "FROM_ACTIVITY";

    private RecyclerView listView;
    private MultiTypeAdapter listAdapter;
    /**
     * Final because the adapter built in onCreate keeps this same list; getConversations clears
     * and refills it in place rather than replacing it.
     */
    private final Items items = new Items();
    /**
     * One error row, created in onCreate and re-added on each refresh while the device has no
     * network.
     */
    private IMErrorItem imErrorItem;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * In-memory source for the list: NomalConversation entries for C2C and Group conversations
     * plus the summary entries, kept in Conversation's natural order by sorting after inserts.
     */
    private List<Conversation> _conversationList = new LinkedList<>();
    private ConversationPresenter presenter;
    private FriendshipManagerPresenter friendshipManagerPresenter;
    private GroupManagerPresenter groupManagerPresenter;
    /**
     * Peers of the C2C and group conversations, rebuilt in initView.
     */
    private List<String> groupList;

    /**
     * Guid under which this fragment is known to RxBusCenter; unSubscribeEvent removes it.
     */
    private int eventClassGuid = RxBusCenter.generateClassGuid();

    /**
     * Created on the first group-management callback and then updated in place, so the list holds
     * at most one such entry; the friendship field below works the same way.
     */
    private GroupManageConversation groupManageConversation;
    private FriendshipConversation friendshipConversation;

    private boolean fromActivity = false;

    private NetWorkStateReceiver netWorkStateReceiver;

    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the layout in code: a vertical LinearLayout holding a full-size RecyclerView. The
        // adapter is attached later, in onViewCreated.
        Context context = getActivity();
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setBackgroundColor(-986896);
        layout.setOrientation(LinearLayout.VERTICAL);

        listView = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        layout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // listAdapter is set in onCreate, which runs before the view is created, so it is already
        // built here.
        listView.setAdapter(listAdapter);
    }

    @Override
    public void onResume() {
        // The receiver is created once and reused, so onDestroy unregisters the same instance that
        // was registered here.
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(netWorkStateReceiver, filter);
        super.onResume();
        PushUtil.getInstance().reset();
        // Re-renders from the in-memory list; it does not ask the presenter to reload
        // conversations.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initView(List<TIMConversation> conversationList) {
        // Rebuilds the list from the SDK's conversations, keeping only C2C and Group types, then
        // asks both helper presenters for their latest messages. Their callbacks add or update the
        // summary entries and each calls refresh.
        getTotalUnreadNum();
        _conversationList.clear();
        groupList = new ArrayList<>();
        for (TIMConversation item : conversationList) {
            switch (item.getType()) {
                case C2C:
                case Group:
                    _conversationList.add(new NomalConversation(item));
                    groupList.add(item.getPeer());
                    break;
            }
        }
        friendshipManagerPresenter.getFriendshipLastMessage();
        groupManagerPresenter.getGroupManageLastMessage();
    }

    @Override
    public void updateMessage(TIMMessage message) {
        // A null message triggers a plain re-render.
        if (message == null) {
            refresh();
            return;
        }
        // System conversations are not kept as normal entries; they only reload the
        // group-management summary.
        if (message.getConversation().getType() == TIMConversationType.System) {
            groupManagerPresenter.getGroupManageLastMessage();
            return;
        }

        // Looks for an existing entry equal to a fresh wrapper and reuses that object so its state
        // carries over. Either way the entry is removed, given the new last message, re-added and
        // sorted. Example: with [A, B] and a message for B, B is taken out, updated, appended and
        // then placed by compareTo.
        NomalConversation conversation = new NomalConversation(message.getConversation());
        Iterator<Conversation> iterator = _conversationList.iterator();
        while (iterator.hasNext()) {
            Conversation c = iterator.next();
            if (conversation.equals(c)) {
                conversation = (NomalConversation) c;
                iterator.remove();
                break;
            }
        }
        conversation.setLastMessage(MessageFactory.getMessage(message));
        _conversationList.add(conversation);
        Collections.sort(_conversationList);
        refresh();
    }

    /**
     * 更新好友关系链消息，
     */
    @Override
    public void updateFriendshipMessage() {
        friendshipManagerPresenter.getFriendshipLastMessage();
    }

    @Override
    public void removeConversation(String identify) {
        // Removes only the first entry whose identify matches and re-renders only if one was
        // found. Entries with a null identify are skipped.
        Iterator<Conversation> iterator = _conversationList.iterator();
        while (iterator.hasNext()) {
            Conversation c = iterator.next();
            if (c.getIdentify() != null && c.getIdentify().equals(identify)) {
                iterator.remove();
                refresh();
                break;
            }
        }
    }

    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info) {
        // Re-renders only if the changed group is in the list; otherwise nothing happens.
        for (Conversation conversation : _conversationList) {
            if (conversation.getIdentify() != null && conversation.getIdentify().equals(info.getGroupInfo().getGroupId())) {
                refresh();
                return;
            }
        }
    }

    @Override
    public void refresh() {
        getConversations();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            fromActivity = args.getBoolean(ARGUMENTS_KEY_FROM_ACTIVITY, false);
        }
        listAdapter = new MultiTypeAdapter(items);
        createTypePool(listAdapter);
        friendshipManagerPresenter = new FriendshipManagerPresenter(this);
        groupManagerPresenter = new GroupManagerPresenter(this);
        presenter = new ConversationPresenter(this);
        presenter.getConversation();
        imErrorItem = new IMErrorItem();
    }

    /**
     * Registers one provider per item class. Every class placed in items (EmptyItem,
     * MessageColumnItem, IMErrorItem) must be registered here for the adapter to draw it.
     */
    private void createTypePool(MultiTypeAdapter multiTypeAdapter) {
        multiTypeAdapter.register(EmptyItem.class, new EmptyProvider());
        MessageColumnItemProvider messageColumnItemProvider = new MessageColumnItemProvider(getActivity());
        messageColumnItemProvider.setDelegate(new MessageColumnItemProvider.Delegate() {
            @Override
            public void onCellPressed(final Conversation item) {
                // Only normal conversations react to a press. They get a two-step dialog: a
                // one-option list, then a confirmation whose positive button deletes.
                if (item instanceof NomalConversation) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setItems(new CharSequence[]{"删除会话"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("是否确定删除此会话?");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        handleDeleteConversation(item);
                                    }
                                });
                                builder.setNegativeButton("取消", null);
                                builder.create().show();
                            }
                        }
                    });
                    builder.create().show();
                }
            }
        });
        multiTypeAdapter.register(MessageColumnItem.class, messageColumnItemProvider);
        multiTypeAdapter.register(IMErrorItem.class, new IMErrorItemProvider());
    }

    /**
     * Expects a NomalConversation because of the cast, and ignores null. The local entry is
     * removed and the list re-rendered only when the presenter reports the delete succeeded.
     */
    private void handleDeleteConversation(Conversation conversation) {
        boolean result;
        if (conversation != null) {
            NomalConversation nomalConversation = (NomalConversation) conversation;
            result = presenter.delConversation(nomalConversation.getType(), nomalConversation.getIdentify());
            if (result) {
                _conversationList.remove(conversation);
                refresh();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that onResume registered.
        getActivity().unregisterReceiver(netWorkStateReceiver);
        super.onDestroy();
    }

    class NetWorkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // refresh runs for every broadcast this receiver gets, so the error row appears or
            // disappears as connectivity changes.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                    NetUtils.hasNetwork(getActivity());
                }
            }
            refresh();
        }
    }

    private void getConversations() {
        // Maps a copy of the list on the io thread, so later changes on the main thread do not
        // affect it. Items are replaced wholesale on the main thread.
        List<Conversation> snapshot = new ArrayList<Conversation>(_conversationList);
        RxObservable.just(snapshot).observeOn(Schedulers.io())
                .map(new Func1<List<Conversation>, List<MessageColumnItem>>() {
                    @Override
                    public List<MessageColumnItem> call(List<Conversation> conversationList) {
                        List<MessageColumnItem> messageItems = new ArrayList<MessageColumnItem>();
                        for (int i = 0; i < conversationList.size(); ++i) {
                            MessageColumnItem messageItem = new MessageColumnItem(conversationList.get(i));
                            messageItems.add(messageItem);
                        }
                        return messageItems;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MessageColumnItem>>() {
                    @Override
                    public void call(List<MessageColumnItem> list) {
                        // Rows are rebuilt in a fixed order: the error row first if offline, then
                        // either every conversation or a single empty row. Example: offline with
                        // two conversations gives three rows (error, A, B); online with none gives
                        // one empty row.
                        items.clear();

                        if (!NetUtils.hasNetwork(getActivity())) {
                            items.add(imErrorItem);
                        }
                        if (list != null && list.size() > 0) {
                            items.addAll(list);
                        } else {
                            items.add(new EmptyItem("暂无消息"));
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the current rows are left as they were; only a toast and a
                        // log entry result.
                        ToastCell.toast(getActivity(), "更新消息列表发生问题!");
                        Log.e("MyMessageFg", throwable.getMessage());
                    }
                });

    }

    private void unSubscribeEvent() {
        RxBusCenter.remove(eventClassGuid);
    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendFutureItem message, final long unreadCount) {
        // The unread count is set after either branch, so it is updated both for a new summary
        // entry and for an existing one. The list is then re-sorted and re-rendered.
        if (friendshipConversation == null) {
            friendshipConversation = new FriendshipConversation(message);
            _conversationList.add(friendshipConversation);
        } else {
            friendshipConversation.setLastMessage(message);
        }
        friendshipConversation.setUnreadCount(unreadCount);
        Collections.sort(_conversationList);
        refresh();

    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> messages) {
        // The full message list is not used; it only prompts a reload of the friendship summary.
        friendshipManagerPresenter.getFriendshipLastMessage();
    }

    @Override
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> messageList) {
    }

    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem message, final long unreadCount) {
        if (groupManageConversation == null) {
            groupManageConversation = new GroupManageConversation(message);
            _conversationList.add(groupManageConversation);
        } else {
            groupManageConversation.setLastMessage(message);
        }
        groupManageConversation.setUnreadCount(unreadCount);
        Collections.sort(_conversationList);
        refresh();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The menu position indexes _conversationList directly. Only normal conversations get the
        // delete item, whose id 1 is what onContextItemSelected checks.
        Conversation conversation = _conversationList.get(adapterContextMenuInfo.position);
        if (conversation instanceof NomalConversation) {
            menu.add(0, 1, 0, getString(R.string.conversation_del));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        NomalConversation conversation = (NomalConversation) _conversationList.get(adapterContextMenuInfo.position);
        boolean result;
        // Same delete path as handleDeleteConversation: the local entry is dropped only when the
        // presenter returns true.
        if (item.getItemId() == 1 && conversation != null) {
            result = presenter.delConversation(conversation.getType(), conversation.getIdentify());
            if (result) {
                _conversationList.remove(conversation);
                refresh();
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Sums getUnreadNum over every entry; an empty list gives 0.
     */
    private long getTotalUnreadNum() {
        long i = 0;
        Iterator<Conversation> conversationIterator = _conversationList.iterator();
        while (conversationIterator.hasNext()) {
            Conversation conversation = conversationIterator.next();
            i += conversation.getUnreadNum();
        }
        return i;
    }
}
