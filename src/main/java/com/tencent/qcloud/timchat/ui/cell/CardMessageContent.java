/*
 * Renders a card message as a vertical stack: optional title, cover image, tag-formatted body, a
 * divider, a two-button action row and a tappable footer. setValue fills everything from a
 * CustomMessage. Flags 1, 2 and 3 of isExistence gate the image, title and body, and the actions
 * present decide whether the button row or the footer handles taps. Every tap, whether on a
 * button, on the footer or through onContentPressed, ends in onMessageActionPressed, which
 * forwards an index of 1, 0 or -1 to the Delegate set with setDelegate. setTitle and setDescribe
 * fill the same views directly without a message.
 */
package com.tencent.qcloud.timchat.ui.cell;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.utils.TextFormatUtils;
import com.welritor.images.ui.CloudImageView;
import com.tencent.qcloud.timchat.R;
import com.tencent.qcloud.timchat.model.CustomMessage;

public class CardMessageContent extends LinearLayout {
    private CloudImageView cloudImageView;
    private TextView titleView;
    private TextView messageView;
    private CardMessageMoreView moreView;
    private CardMessageButton messageButton1;
    private CardMessageButton messageButton2;

    private LinearLayout actionContainer;
    private Delegate delegate;
    /**
     * True when the last message passed to setValue had action 0; onContentPressed reads it to
     * choose between index 0 and -1.
     */
    private boolean hasOneBtn;

    /**
     * Receives the index of a tapped action: 0 or 1 from the buttons or footer, or -1 when the
     * footer stands for a message without action 0.
     */
    public interface Delegate {
        void onMessageActionPressed(final int actionIndex);
    }

    public CardMessageContent(Context context) {
        super(context);
        initView(context);
    }

    public CardMessageContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardMessageContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Child order fixes the order on screen: title, cover image, body, divider, action row,
     * footer. All views are built once here and afterwards only shown, hidden or refilled, so a
     * reused view keeps its old state until setValue or the setters overwrite it.
     */
    public void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        {
            titleView = new TextView(context);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextColor(0xFF212121);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));
            // Starts hidden and only appears once setValue or setTitle supplies a title.
            titleView.setVisibility(View.GONE);

            cloudImageView = CloudImageView.create(context);
            cloudImageView.setRound(AndroidUtilities.dp(2));
            cloudImageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            cloudImageView.setBackgroundColor(0xFFE0E0E0);
            addView(cloudImageView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 120, Gravity.TOP, 8, 8, 8, 8));

            messageView = new TextView(context);
            messageView.setEllipsize(TextUtils.TruncateAt.END);
            messageView.setTextColor(0xFF212121);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            addView(messageView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 16));

            addView(new Divider(context), LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 8, 0, 0));

            actionContainer = new LinearLayout(context);
            actionContainer.setOrientation(LinearLayout.HORIZONTAL);
            {
                actionContainer.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
                addView(actionContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

                // messageButton2 is added before messageButton1, so action 1 comes first in the
                // row and action 0 second.
                messageButton2 = new CardMessageButton(context);
                actionContainer.addView(messageButton2, LayoutHelper.createLinear(0,
                        LayoutHelper.WRAP_CONTENT, 1f, 0, 0, 16, 0));

                messageButton1 = new CardMessageButton(context);
                actionContainer.addView(messageButton1, LayoutHelper.createLinear(0,
                        LayoutHelper.WRAP_CONTENT, 1f));
            }


            moreView = new CardMessageMoreView(context);
            addView(moreView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setMessageTextColor(int color) {
        messageView.setTextColor(color);
    }

    public void setValue(CustomMessage message) {
        // When flag 1 is absent only the visibility changes; the previous image path is left on
        // the view.
        if (message.isExistence(1)) {
            String coverPath = message.getImageCoverPath();
            cloudImageView.setImagePath(coverPath);
            cloudImageView.setVisibility(View.VISIBLE);
        } else {
            cloudImageView.setVisibility(View.GONE);
        }

        if (message.isExistence(2)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(message.getMessageExtend("TITLE"));
        } else {
            titleView.setVisibility(View.GONE);
            titleView.setText("");
        }

        if (message.isExistence(3)) {
            String content = message.getMessageExtend("CONTENT");
            // The body is converted by TextFormatUtils.replaceTags into a SpannableStringBuilder
            // instead of being set as raw text.
            SpannableStringBuilder builder = TextFormatUtils.replaceTags(content, 15);
            messageView.setText(builder);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
            messageView.setText("");
        }

        // Reset before the action checks: the footer is shown but disabled and every listener is
        // removed, so only the branch taken below re-enables anything.
        moreView.setEnabled(false);
        moreView.setOnClickListener(null);
        moreView.setVisibility(View.VISIBLE);
        messageButton1.setOnClickListener(null);
        messageButton2.setOnClickListener(null);
        actionContainer.setVisibility(GONE);

        message.hasMessageAction(-1);
        // Recorded even when action 1 also exists; in that case the footer stays disabled, so
        // onContentPressed returns false before reading this flag.
        hasOneBtn = message.hasMessageAction(0);
        // Two-button case: both buttons are filled and wired, and getMessageAction(0) is
        // dereferenced in setupActionButton without a null check, so action 0 must exist alongside
        // action 1.
        if (message.hasMessageAction(1)) {
            actionContainer.setVisibility(View.VISIBLE);

            setupActionButton(messageButton1, message.getMessageAction(0));
            messageButton1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMessageActionPressed(0);
                }
            });

            setupActionButton(messageButton2, message.getMessageAction(1));
            messageButton2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMessageActionPressed(1);
                }
            });
        } else {
            // With only action 0, the footer shows its name in the theme color and taps send 0;
            // with neither action, the footer keeps whatever label it already had and taps send
            // -1.
            if (hasOneBtn) {
                moreView.setEnabled(true);
                moreView.setValue(message.getMessageAction(0).name, ContextCompat.getColor(getContext(), R.color.theme_primary));
                moreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onMessageActionPressed(0);
                    }
                });
            } else {
                moreView.setEnabled(true);
                moreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onMessageActionPressed(-1);
                    }
                });
            }
        }

        // Footer visibility depends only on action -1: it is hidden when that action has an empty
        // func and stays shown otherwise.
        CustomMessage.MessageAction messageAction = message.getMessageAction(-1);
        if (messageAction != null) {
            checkFunc(messageAction);
        }
    }

    /**
     * Null and empty text both hide and clear the title, matching what setValue does when flag 2
     * is missing.
     */
    public void setTitle(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            titleView.setText("");
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Each argument is handled on its own: an empty cover path hides only the image, an empty
     * description hides and clears only the body.
     */
    public void setDescribe(String coverPath, CharSequence describe) {
        if (TextUtils.isEmpty(coverPath)) {
            cloudImageView.setVisibility(View.GONE);
        } else {
            cloudImageView.setImagePath(coverPath);
            cloudImageView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(describe)) {
            messageView.setVisibility(View.GONE);
            messageView.setText("");
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(describe);
        }
    }

    /**
     * Returns true only when the footer is enabled and a delegate took the tap. Example: after
     * setValue with actions 0 and 1 the footer is disabled, so this returns false; with only
     * action 0 it fires index 0; with neither it fires -1.
     */
    public boolean onContentPressed() {
        if (moreView == null || !moreView.isEnabled()) {
            return false;
        }
        if (hasOneBtn) {
            return onMessageActionPressed(0);
        }

        return onMessageActionPressed(-1);
    }

    /**
     * Style 1 gets the primary look and any other value falls back to the normal look; the button
     * is made visible on each call.
     */
    private void setupActionButton(CardMessageButton button, CustomMessage.MessageAction action) {
        button.setVisibility(VISIBLE);
        button.setText(action.name);
        if (action.style == 1) {
            button.setPrimaryAction();
        } else {
            button.setNormalAction();
        }
    }

    /**
     * Returns false when no delegate is set, so onContentPressed can report that the tap went
     * unhandled.
     */
    private boolean onMessageActionPressed(final int index) {
        if (delegate != null) {
            delegate.onMessageActionPressed(index);
            return true;
        }

        return false;
    }

    private void checkFunc(CustomMessage.MessageAction action) {
        // TextUtils.isEmpty counts null as empty, so a missing func hides the footer just like an
        // empty one.
        boolean empty = TextUtils.isEmpty(action.func);
        moreView.setVisibility(empty ? GONE : VISIBLE);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

}
