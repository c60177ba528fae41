/*
 * Binds a shared list of Message objects into a RecyclerView, with every row built in code by
 * ViewHolder rather than inflated from layout. Each row stacks three parts: a centred system line,
 * a left panel (avatar plus bubble) and a right panel (error mark, spinner, bubble). The bound
 * Message decides which of these are visible and fills the bubble. The adapter reads the list it
 * was given directly, so its owner must call a notify method after every change.
 */
package com.tencent.qcloud.timchat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.tencent.qcloud.timchat.R;
import com.tencent.qcloud.timchat.model.Message;

import java.util.List;

/**
 * 聊天列表: one row per message; the message draws itself into the row (Message.showMessage). A long
 * press on a bubble goes to the delegate.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    /**
     * Receives the message whose bubble was long-pressed; the adapter always consumes the press,
     * whatever the delegate does with it.
     */
    public interface Delegate {
        void onMessageLongPressed(Message message);
    }

    private final Context context;
    /**
     * Kept by reference, not copied: the owner adds to this same list and then calls
     * notifyDataSetChanged.
     */
    private final List<Message> messages;
    private final Delegate delegate;

    public ChatAdapter(Context context, List<Message> messages, Delegate delegate) {
        this.context = context;
        this.messages = messages;
        this.delegate = delegate;
    }

    /**
     * Fields are public so Message subclasses can switch visibility and fill the bubbles directly;
     * on every bind, clearView and getBubbleView decide what is shown.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView systemMessage;
        public LinearLayout leftPanel;
        public ImageView leftAvatar;
        public LinearLayout leftMessage;
        public LinearLayout rightPanel;
        public TextView error;
        public ProgressBar sending;
        public LinearLayout rightMessage;

        ViewHolder(Context context, LinearLayout row) {
            super(row);
            row.setOrientation(LinearLayout.VERTICAL);

            systemMessage = new TextView(context);
            systemMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            systemMessage.setTextColor(0xff757575);
            systemMessage.setGravity(Gravity.CENTER);
            row.addView(systemMessage, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 8, 16, 8));

            leftPanel = new LinearLayout(context);
            row.addView(leftPanel, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));
            leftAvatar = new ImageView(context);
            leftAvatar.setImageResource(R.drawable.chat_avatar);
            leftPanel.addView(leftAvatar, LayoutHelper.createLinear(40, 40));
            leftMessage = new LinearLayout(context);
            // leftMessage gets its background and layout later, from Message.clearView, on every
            // bind.
            leftPanel.addView(leftMessage);

            rightPanel = new LinearLayout(context);
            // Right gravity keeps own bubbles, and the status marks before them, against the right
            // edge.
            rightPanel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            row.addView(rightPanel, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));
            error = new TextView(context);
            // Shown by Message.showStatus only when the message status is SendFail.
            error.setText("!");
            error.setTextColor(0xffe53935);
            rightPanel.addView(error, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 8, 0));
            // Shown by Message.showStatus only while the status is Sending.
            sending = new ProgressBar(context);
            rightPanel.addView(sending, LayoutHelper.createLinear(20, 20, 0, 0, 8, 0));
            rightMessage = new LinearLayout(context);
            rightMessage.setBackgroundResource(R.drawable.chat_bubble_right);
            // The margin of 64 stops own bubbles from filling the whole width; clearView gives
            // left bubbles a 64 in the same layout call.
            rightPanel.addView(rightMessage, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 64, 0, 0, 0));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        // Row layout params are set here because the row is created without inflating against the
        // parent.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(context, row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Message message = messages.get(position);
        // Rows are recycled, so showMessage must reset whatever the previous bind changed before
        // drawing.
        message.showMessage(holder, context);
        // A new listener per bind captures this position's message, so a recycled row never
        // reports the message it showed before.
        View.OnLongClickListener longClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                delegate.onMessageLongPressed(message);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        };
        // Both bubbles get the listener; only the one on the visible panel can be pressed.
        holder.leftMessage.setOnLongClickListener(longClick);
        holder.rightMessage.setOnLongClickListener(longClick);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
