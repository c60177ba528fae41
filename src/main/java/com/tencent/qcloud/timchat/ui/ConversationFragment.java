/*
 * Conversation list base. The ConversationPresenter created in onCreate calls back through
 * ConversationView: initView fills the list, and updateMessage moves a conversation to its sorted
 * place when a message arrives. The subclass turns each TIMConversation into its own row type and
 * decides where a tap goes. Each row is one text view showing identify, the unread count and the
 * summary.
 */
package com.tencent.qcloud.timchat.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.qcloud.presentation.presenter.ConversationPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;
import com.tencent.qcloud.timchat.model.Conversation;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.NomalConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 会话列表: the IM's conversations, newest first, as the subclass wraps them (ConvertMessageItem);
 * a tap goes to navToDetail.
 */
public abstract class ConversationFragment<T extends NomalConversation> extends Fragment implements ConversationView {

    /**
     * Backing list of the ArrayAdapter, shared by reference; every change to it is followed by
     * refresh.
     */
    private final List<T> conversations = new ArrayList<>();
    private ArrayAdapter<T> adapter;

    /**
     * For the same peer this must return a row equal to the existing one, because updateMessage
     * finds rows through Conversation.equals, which compares identify.
     */
    protected abstract T ConvertMessageItem(TIMConversation conversation);

    protected abstract void navToDetail(Conversation conversation);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, before the presenter starts, so presenter callbacks can already
        // refresh it.
        adapter = new ArrayAdapter<T>(getActivity(), android.R.layout.simple_list_item_1, conversations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                T item = getItem(position);
                // For example, identify peer1 with 3 unread and summary hi shows "peer1 (3)" with
                // "hi" on the next line; with 0 unread the count is left out.
                view.setText(item.getIdentify() + (item.getUnreadNum() > 0 ? " (" + item.getUnreadNum() + ")" : "") + "\n" + item.getLastMessageSummary());
                return view;
            }
        };
        // Must come after the adapter exists, because the presenter's callbacks refresh it.
        new ConversationPresenter(this).getConversation();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                navToDetail(adapter.getItem(position));
            }
        });
        return listView;
    }

    @Override
    public void initView(List<TIMConversation> conversationList) {
        // Replaces the whole list, dropping rows that updateMessage added earlier.
        conversations.clear();
        for (TIMConversation conversation : conversationList) {
            conversations.add(ConvertMessageItem(conversation));
        }
        refresh();
    }

    @Override
    public void updateMessage(TIMMessage message) {
        // A null message only asks for a redraw.
        if (message == null) {
            refresh();
            return;
        }
        // A fresh row is built only to find its match; when one exists, the existing row is taken
        // out of its old position and reused.
        T conversation = ConvertMessageItem(message.getConversation());
        int index = conversations.indexOf(conversation);
        if (index >= 0) {
            conversation = conversations.remove(index);
        }
        // A message that MessageFactory cannot wrap leaves null here, giving an empty summary and
        // time 0.
        conversation.setLastMessage(MessageFactory.getMessage(message));
        conversations.add(conversation);
        // Sorted newest first through Conversation.compareTo, so a row that just received a
        // message moves to the top.
        Collections.sort(conversations);
        refresh();
    }

    /**
     * This list shows no friend requests.
     */
    @Override
    public void updateFriendshipMessage() {
    }

    @Override
    public void removeConversation(String identify) {
        for (T conversation : conversations) {
            // identify must not be null; a row whose own identify is null never matches.
            if (identify.equals(conversation.getIdentify())) {
                // Removal happens only right before the return, so the loop never advances after
                // the list has changed.
                conversations.remove(conversation);
                refresh();
                return;
            }
        }
    }

    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info) {
        // Group info changes alter nothing held here, so only a redraw follows.
        refresh();
    }

    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
