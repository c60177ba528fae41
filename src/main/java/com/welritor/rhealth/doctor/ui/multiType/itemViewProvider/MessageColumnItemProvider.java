/*
 * Renders chat conversation rows by matching each MessageColumnItem's conversation to a stored
 * contact by identifier, then showing the contact name, the last message summary, the formatted
 * last message time and the unread count in an IconMessageCell. A click opens the chat screen for
 * ordinary conversations using the Context given to the constructor. A long click hands the
 * conversation to an optional Delegate set by the owner.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.manager.DataManager;
import com.welritor.rhealth.doctor.ui.activity.TXChatActivity;
import com.welritor.rhealth.doctor.ui.cell.IconMessageCell;
import com.welritor.rhealth.doctor.ui.multiType.category.MessageColumnItem;
import com.welritor.rhealth.library.ui.Holder;
import com.tencent.qcloud.timchat.model.Conversation;
import com.tencent.qcloud.timchat.model.NomalConversation;
import com.tencent.qcloud.timchat.utils.TimeUtil;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class MessageColumnItemProvider extends ItemViewProvider<MessageColumnItem, Holder> {
    /**
     * Read when a long click arrives rather than at bind time, so setting or replacing it after
     * rows are bound still takes effect; while null, long clicks do nothing.
     */
    private Delegate delegate;
    private Context context;

    public MessageColumnItemProvider(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        IconMessageCell cell = new IconMessageCell(parent.getContext());
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.setBackgroundResource(R.drawable.list_selector_white);
        return new Holder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull final MessageColumnItem data) {
        final IconMessageCell cell = (IconMessageCell) holder.itemView;

        // Null when no contact matches the conversation's identifier; the shown name and the name
        // passed to the chat screen then both fall back to the fixed member greeting string.
        final ContactEntity contactEntity = DataManager.getContactByTxID(data.conversation.getIdentify());
        long unReadCount = data.conversation.getUnreadNum();
        // The first argument is always an empty string, and the long unread count is narrowed to
        // int for the cell.
        cell.setValue("", contactEntity == null ? "尊敬的会员" : contactEntity.getName(), data.conversation.getLastMessageSummary(), TimeUtil.getTimeStr(data.conversation.getLastMessageTime()), (int) unReadCount);

        RxViewAction.clickNoDouble(cell).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // Only a NomalConversation supplies the identifier and type the chat screen is
                // opened with; for any other Conversation type the click does nothing.
                if (data.conversation instanceof NomalConversation) {
                    NomalConversation nomalConversation = (NomalConversation) data.conversation;
                    TXChatActivity.navToTxChat(context, contactEntity == null ? "尊敬的会员" : contactEntity.getName(), nomalConversation.getIdentify(), nomalConversation.getType());
                }
            }
        });

        RxViewAction.longClick(cell).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                if (delegate != null) {
                    delegate.onCellPressed(data.conversation);
                }
            }
        });
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public interface Delegate {
        void onCellPressed(Conversation conversation);
    }
}
