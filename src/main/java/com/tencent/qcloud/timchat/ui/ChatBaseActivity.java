/*
 * Chat screen base. onCreate opens the conversation named by the intent extras, builds the action
 * bar, list and input row in code, fetches the latest messages and marks the conversation read. It
 * then listens to two sources: MessageEvent for incoming messages and the RxBus for card actions.
 * Outgoing texts join messageList before the send finishes, and the send callback only redraws so
 * the status marks update. onDestroy removes both registrations made in onCreate.
 */
package com.tencent.qcloud.timchat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.android.rx.xrxbus.RxBusCenter;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.R;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.FileMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.utils.MessageUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import rx.functions.Action1;

/**
 * 聊天界面: the messages of one conversation (extras "identify" = peer, "type" =
 * TIMConversationType, "name" = title), an input row that sends texts, and new messages as they
 * arrive. A pressed card-message action goes to onReceiveCardMessageActionPost.
 */
public abstract class ChatBaseActivity extends BaseActionBarActivity implements Observer, ChatAdapter.Delegate {

    /**
     * Number of messages fetched when the screen opens; this is the only fetch the screen makes.
     */
    private static final int LOAD_COUNT = 20;

    /**
     * Shared by reference with ChatAdapter and kept oldest first, so the last index holds the
     * newest message.
     */
    private final List<Message> messageList = new ArrayList<>();
    private TIMConversation conversation;
    private ChatAdapter adapter;
    private RecyclerView listView;
    private EditText input;
    /**
     * Key under which the RxBus subscription is stored in RxBusCenter, so that onDestroy can
     * remove it.
     */
    private final int eventClassGuid = RxBusCenter.generateClassGuid();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conversation = TIMManager.getInstance().getConversation((TIMConversationType) getIntent().getSerializableExtra("type"),
                getIntent().getStringExtra("identify"));

        ActionBarLayout.LinearLayoutContainer contentView = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        contentView.addView(actionBar);
        actionBar.setTitle(getIntent().getStringExtra("name"));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 is handled, as back; any other id is ignored.
                if (id == -1) {
                    onBackPressed();
                }
            }
        });

        listView = new RecyclerView(this);
        listView.setBackgroundColor(0xfff0f0f0);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatAdapter(this, messageList, this);
        listView.setAdapter(adapter);
        // Height 0 with weight 1 gives the list all the height left between the action bar and the
        // input row.
        contentView.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1f));

        LinearLayout inputLayout = new LinearLayout(this);
        inputLayout.setBackgroundColor(0xffffffff);
        inputLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentView.addView(inputLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        input = new EditText(this);
        // Width 0 with weight 1 stretches the input across the space the send button leaves.
        inputLayout.addView(input, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f, 8, 0, 8, 0));
        TextView sendButton = new TextView(this);
        sendButton.setText(R.string.chat_send);
        sendButton.setTextColor(0xffffffff);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setBackgroundResource(R.drawable.chat_bubble_right);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        inputLayout.addView(sendButton, LayoutHelper.createLinear(64, 36, 0, 0, 8, 0));
        setContentView(contentView, actionBar);

        // The result arrives through the callback; an error is ignored and leaves the list as it
        // was.
        conversation.getMessage(LOAD_COUNT, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                // Messages that MessageFactory cannot wrap are skipped.
                for (TIMMessage timMessage : messages) {
                    Message message = MessageFactory.getMessage(timMessage);
                    if (message != null) {
                        messageList.add(message);
                    }
                }
                // The code treats the fetch as newest first; reversing it puts the newest message
                // last, at the bottom where showLatest scrolls.
                Collections.reverse(messageList);
                showLatest();
            }
        });
        // Marking the conversation read on open lets the list's unread count clear.
        conversation.setReadMessage();
        // update() receives every message event; it filters them by conversation itself.
        MessageEvent.getInstance().addObserver(this);
        RxBusCenter.add(eventClassGuid, RxBus.getDefault().toObservable(MessageUtils.MessageActionEvent.class)
                .subscribe(new Action1<MessageUtils.MessageActionEvent>() {
                    @Override
                    public void call(MessageUtils.MessageActionEvent event) {
                        // The bus carries actions from all chats; only those belonging to this
                        // conversation are passed on.
                        if (isThisConversation(event.message.getConversation())) {
                            // The cast requires a posted message to have a custom first element.
                            TIMCustomElem elem = (TIMCustomElem) event.message.getElement(0);
                            // The ext bytes are decoded as UTF-8.
                            onReceiveCardMessageActionPost(event.action, event.message.getMsgId(), new String(elem.getExt(), StandardCharsets.UTF_8));
                        }
                    }
                }));
    }

    /**
     * A card message's action was pressed; messageExtra is the card's JSON.
     */
    protected abstract void onReceiveCardMessageActionPost(CustomMessage.MessageAction messageAction, String messageGuid, String messageExtra);

    private void sendText() {
        String text = input.getText().toString();
        // Whitespace-only input is refused, but the text that is sent keeps its spaces.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        // Clearing the input first means a second tap reads empty input and sends nothing.
        input.setText("");
        TextMessage message = new TextMessage(text);
        // Added before the send completes, so showStatus shows the spinner while the status is
        // Sending.
        messageList.add(message);
        showLatest();
        // Both outcomes redraw, so the row's spinner disappears or turns into the error mark.
        conversation.sendMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows a message another user sent in this conversation and marks it read.
     */
    @Override
    public void update(Observable observable, Object data) {
        // Data that is not a TIMMessage, null included, is ignored.
        if (!(data instanceof TIMMessage)) {
            return;
        }
        TIMMessage timMessage = (TIMMessage) data;
        Message message = MessageFactory.getMessage(timMessage);
        // Own messages are skipped because sendText has already added them; messages from other
        // conversations and kinds that cannot be wrapped are skipped too.
        if (timMessage.isSelf() || !isThisConversation(timMessage.getConversation()) || message == null) {
            return;
        }
        messageList.add(message);
        // The message is marked read at once, since it is already on screen.
        conversation.setReadMessage();
        showLatest();
    }

    @Override
    public void onMessageLongPressed(final Message message) {
        // Only file messages offer an action; for others the long press does nothing, though the
        // adapter still consumes it.
        if (!(message instanceof FileMessage)) {
            return;
        }
        new AlertDialog.Builder(this)
                .setItems(new CharSequence[]{getString(R.string.chat_save)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog has a single item, so which item was chosen is not checked.
                        message.save();
                    }
                }).show();
    }

    private boolean isThisConversation(TIMConversation other) {
        // Matches by type and peer rather than by object identity; a null conversation never
        // matches.
        return other != null && other.getType() == conversation.getType()
                && TextUtils.equals(other.getPeer(), conversation.getPeer());
    }

    private void showLatest() {
        adapter.notifyDataSetChanged();
        listView.scrollToPosition(messageList.size() - 1);
    }

    @Override
    protected void onDestroy() {
        // Removing both registrations stops events from reaching this activity after it is
        // destroyed.
        MessageEvent.getInstance().deleteObserver(this);
        RxBusCenter.remove(eventClassGuid);
        super.onDestroy();
    }
}
