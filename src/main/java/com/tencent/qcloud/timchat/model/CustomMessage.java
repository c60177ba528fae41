/*
 * Wraps an IM custom-element message whose ext bytes carry a JSON card and whose data bytes carry
 * a typing signal. CustomMessageData parses the ext JSON into a type, content text, extra fields,
 * card style flags and a SparseArray of MessageAction keyed by id. CustomMessage parses the data
 * JSON into TYPING or INVALID. showMessage parses the same TIMMessage again to draw either a
 * system line or a CardMessageContent card, and pressing an action on that card looks the action
 * up by id and posts it through MessageUtils. Every constructor runs the ext parse through
 * onInitCustomMessage only after element 0 exists, because that parse reads it.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.log.FileLog;
import com.welritor.android.ui.Components.LayoutHelper;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.timchat.R;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.timchat.ui.cell.CardMessageContent;
import com.tencent.qcloud.timchat.utils.MessageUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息
 */
public class CustomMessage extends Message {

    /**
     * Same value as the id under which initCustomMessageAction stores every @@-prefixed action.
     */
    public static final int MESSAGE_ACTION_KEY_DETAIL = -1;
    /**
     * Keys starting with this prefix mark local actions, and all of them share id -1.
     */
    public static final String CUSTOM_ACTION_KEY_DEFAULT_PREFIX = "@@";
    public static final String CUSTOM_ACTION_KEY_DEFAULT_WEB = "@@WEB";

    /**
     * One tappable action on a card: id is its slot in messageActions, func names what to run, and
     * params holds values copied from the message JSON by name.
     */
    public static class MessageAction {
        public static final String LOCAL_FUNC = "@@";
        public final int id;
        public final int style;
        public final String key;
        public final String name;
        public final String func;
        public final int isRead;
        private final HashMap<String, String> params = new HashMap<>();

        public MessageAction(int id, String key, String name, String func, int style, int isRead) {
            this.id = id;
            this.key = key;
            this.name = name;
            this.func = func;
            this.style = style;
            this.isRead = isRead;
        }

        /**
         * Defaults style to 1 and, through the five-argument form, isRead to 0.
         */
        public MessageAction(int id, String key, String name, String func) {
            this(id, key, name, func, 1);
        }

        public MessageAction(int id, String key, String name, String func, int style) {
            this(id, key, name, func, style, 0);
        }

        public void putParam(String key, String value) {
            this.params.put(key, value);
        }

        public String get(String key) {
            return params.get(key);
        }

        public boolean containsKey(String key) {
            return params.containsKey(key);
        }

        /**
         * True only when func is exactly "@@"; a func that merely starts with "@@" does not count.
         */
        public boolean isLocalFunc() {
            return TextUtils.equals(LOCAL_FUNC, func);
        }

        /**
         * Returns the map itself, so changes made by callers affect this action.
         */
        public HashMap<String, String> getParams() {
            return params;
        }
    }


    /**
     * Parsed form of the element's ext JSON, filled entirely by the constructor.
     */
    public static class CustomMessageData {

        /**
         * Keyed by action id: 0, 1, 2 and so on for ordinary actions in array order, and -1 for
         * every local one, so a later local action replaces an earlier one.
         */
        public final SparseArray<MessageAction> messageActions = new SparseArray<>();
        /**
         * Card style numbers from CARD_STYLE in the order given; unparsable entries are skipped,
         * which shifts the later ones down a position.
         */
        public final List<Integer> cardMessageStyle = new ArrayList<>();
        /**
         * Holds every top-level field except CARD_STYLE and ACTION, as text; ROBOT_MSG_TYPE and
         * CONTENT land here too.
         */
        private final HashMap<String, String> customMessageExtend = new HashMap<>();
        public String customMessageType;
        public String customMessageContent;
        public String customMessageCoverPath;

        /**
         * Element 0 is cast to a custom element, so any other element type there fails the cast.
         * Empty ext leaves every field at its default, and a JSON read error is logged while
         * keeping whatever was filled before it.
         */
        public CustomMessageData(TIMMessage timMessage) {
            String customString = null;

            TIMCustomElem elem = (TIMCustomElem) timMessage.getElement(0);
            byte[] customBytes = elem.getExt();
            try {
                customString = new String(customBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(customString)) {
                try {
                    JsonNode node = JacksonMapper.getInstance().readTree(customString);
                    // A JSON object with no fields stops here, leaving type and content null.
                    if (node == null || node.size() <= 0) {
                        return;
                    }
                    for (Iterator<String> jsonIterator = node.fieldNames(); jsonIterator.hasNext(); ) {
                        String key = jsonIterator.next();
                        // These are set on each pass, but from fixed paths, so the value is the
                        // same every time; a missing field yields an empty string from Jackson's
                        // missing node.
                        customMessageType = node.path("ROBOT_MSG_TYPE").asText();
                        customMessageContent = node.path("CONTENT").asText();
                        if (TextUtils.equals(key, "CARD_STYLE")) {
                            onInitStyle(node.get("CARD_STYLE").asText());
                        } else {
                            if (!TextUtils.equals(key, "ACTION")) {
                                // Scalars keep their text, so 5 becomes "5"; objects and arrays
                                // are stored as JSON text, e.g. {"a":1}.
                                if (node.get(key).isValueNode()) {
                                    putMessageExtend(key, node.get(key).asText());
                                } else {
                                    putMessageExtend(key, node.get(key).toString());
                                }
                            }
                        }
                    }
                    if (!node.has("ACTION")) {
                        return;
                    }
                    JsonNode actions = node.get("ACTION");
                    if (actions == null) {
                        return;
                    }
                    // A non-array ACTION goes to the V1 hook as text; an empty array adds no
                    // actions.
                    if (!actions.isArray()) {
                        onInitCustomMessageActionForV1(actions.asText());
                    } else if (actions.size() > 0) {
                        initCustomMessageAction(node, actions);
                    }
                } catch (IOException e) {
                    FileLog.e(e);
                }
            }
        }

        /**
         * Example: "1, 0,2" gives [1, 0, 2], and "1,x,1" logs x and gives [1, 1].
         */
        private void onInitStyle(String style) {
            String[] styleArray = style.split(",");
            for (int j = 0; j < styleArray.length; j++) {
                try {
                    cardMessageStyle.add(Integer.parseInt(styleArray[j].trim()));
                } catch (NumberFormatException e) {
                    FileLog.e(e);
                }
            }
        }

        /**
         * Runs the same ACTION dispatch as the tail of the constructor, on a node passed in by the
         * caller.
         */
        protected void onInitAction(JsonNode node) {
            if (!node.has("ACTION")) {
                return;
            }
            JsonNode actions = node.get("ACTION");
            if (actions == null) {
                return;
            }
            if (!actions.isArray()) {
                onInitCustomMessageActionForV1(actions.asText());
            } else if (actions.size() > 0) {
                initCustomMessageAction(node, actions);
            }
        }

        public void putAction(int id, MessageAction action) {
            messageActions.put(id, action);
        }

        protected void putMessageExtend(String key, String value) {
            customMessageExtend.put(key, value);
        }

        /**
         * Returns null when the key is absent; stored values come from asText or toString and are
         * never null.
         */
        public String getMessageExtend(String key) {
            if (customMessageExtend.containsKey(key)) {
                return customMessageExtend.get(key);
            }
            return null;
        }

        private void initCustomMessageAction(JsonNode node, JsonNode actions) {
            int defaultId = 0;
            for (int i = 0; i < actions.size(); i++) {
                JsonNode action = actions.get(i);
                String key = action.path("KEY").asText();
                MessageAction messageAction = null;
                int id;
                int style;
                int isRead;
                if (TextUtils.equals(CUSTOM_ACTION_KEY_DEFAULT_WEB, key) || key.startsWith(CUSTOM_ACTION_KEY_DEFAULT_PREFIX)) {
                    id = -1;
                    // the web key is kept whole, other local keys lose their prefix
                    if (!TextUtils.equals(CUSTOM_ACTION_KEY_DEFAULT_WEB, key)) {
                        // replace removes every "@@", not only the leading one: "@@a@@b" becomes
                        // "ab".
                        key = key.replace(CUSTOM_ACTION_KEY_DEFAULT_PREFIX, "");
                    }
                    style = action.has("STYLE") ? action.get("STYLE").asInt(1) : 1;
                    isRead = action.has("ISREAD") ? action.get("ISREAD").asInt(0) : 0;
                    messageAction = new MessageAction(id, key, action.path("NAME").asText(), action.path("FUNC").asText(), style, isRead);
                } else {
                    // Only non-local actions take a sequential id, so local ones leave no gaps in
                    // the numbering.
                    id = defaultId;
                    defaultId = id + 1;
                    style = action.has("STYLE") ? action.get("STYLE").asInt(1) : 1;
                    isRead = action.has("ISREAD") ? action.get("ISREAD").asInt(0) : 0;
                    messageAction = new MessageAction(id, action.path("KEY").asText(), action.path("NAME").asText(), action.path("FUNC").asText(), style, isRead);
                }
                if (messageAction != null) {
                    initCustomMessageActonParams(messageAction, node, action.path("PARAMS").asText());
                    messageActions.put(messageAction.id, messageAction);
                }
            }
        }

        /**
         * PARAMS is a comma-separated list of top-level field names, and each is looked up in the
         * whole message node, not in the action. Example: PARAMS "uid,x" with only uid=7 present
         * gives {uid:"7", x:""}. Names are not trimmed.
         */
        private void initCustomMessageActonParams(MessageAction action, JsonNode node, String paramsString) {
            if (!TextUtils.isEmpty(paramsString)) {
                String[] params = paramsString.split(",");
                if (params != null && params.length > 0) {
                    for (String p : params) {
                        action.putParam(p, node.has(p) ? node.get(p).asText("") : "");
                    }
                }
            }
        }

        /**
         * Receives the text of a non-array ACTION; the body is empty here, so such actions are
         * dropped unless a subclass overrides it.
         */
        public void onInitCustomMessageActionForV1(String actions) {
        }
    }

    /**
     * Built by onInitCustomMessage and read by every accessor below.
     */
    protected CustomMessageData customMessageData;
    public enum Type {
        TYPING,
        INVALID
    }

    /**
     * Set by parse from the data bytes; the Type constructor does not assign it.
     */
    private Type type;
    private String data;
    private String desc;
    /**
     * Value of userAction that marks a typing signal.
     */
    private final int TYPE_TYPING = 14;
    private String TAG = getClass().getSimpleName();

    /**
     * The ext payload and the element data are parsed once here. The accessors below return
     * only what those parses produced.
     */
    public CustomMessage(TIMMessage message) {
        this.message = message;
        onInitCustomMessage();
        // Missing data becomes an empty array, which fails JSON parsing and leaves the type
        // INVALID.
        byte[] typingData = ((TIMCustomElem) message.getElement(0)).getData();
        parse(typingData != null ? typingData : new byte[0]);
    }

    /**
     * Builds an outgoing message. TYPING carries {userAction:14,
     * actionParam:"EIMAMSG_InputStatus_Ing"}, and INVALID carries empty data. The element is added
     * before onInitCustomMessage because the ext parse reads element 0.
     */
    public CustomMessage(Type type) {
        message = new TIMMessage();
        String info = "";
        JSONObject jsonObj = new JSONObject();
        try {
            switch (type) {
                case TYPING:
                    jsonObj.put("userAction", TYPE_TYPING/*14*/);
                    jsonObj.put("actionParam", "EIMAMSG_InputStatus_Ing");
                    info = jsonObj.toString();
                    break;
            }

        } catch (JSONException e) {
            Log.e(TAG, "generate json error");
        }

        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(info.getBytes());
        message.addElement(elem);
        onInitCustomMessage();
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * The type stays INVALID unless userAction is 14 and actionParam is not the end marker;
     * missing keys or bad JSON are logged and also leave it INVALID.
     */
    private void parse(byte[] data) {
        type = Type.INVALID;
        try {
            String customStr = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(customStr);

            int action = jsonObj.getInt("userAction");
            if (action == TYPE_TYPING) {
                type = Type.TYPING;
                this.data = jsonObj.getString("actionParam");
                if (this.data.equals("EIMAMSG_InputStatus_End")) {
                    type = Type.INVALID;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "parse json error");
        } catch (JSONException e) {
            Log.e(TAG, "parse json error");
        }
    }

    private void getExt(byte[] data) {
        try {
            String customStr = new String(data, "UTF-8");
            JSONArray jsonArray = new JSONArray(customStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses the wrapped message again instead of using this object's fields, then shows either a
     * system line or a card.
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, final Context context) {
        clearView(viewHolder);
        // A revoked message is drawn by checkRevoke and needs nothing more.
        if (checkRevoke(viewHolder)) {
            return;
        }
        CustomMessage customMessage = new CustomMessage(message);
        String robotMsgType = customMessage.getRobotMsgType();
        // SYSTEM_CUSTOM types hide both chat panels and show CONTENT as system text.
        if (robotMsgType != null && robotMsgType.startsWith("SYSTEM_CUSTOM")) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.systemMessage.setVisibility(View.VISIBLE);
            viewHolder.systemMessage.setText(getSummary());
        } else {
            final CardMessageContent customCell = new CardMessageContent(context);
            customCell.setBackgroundResource(R.drawable.list_selector_white);
            customCell.setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            customCell.setValue(customMessage);
            getBubbleView(viewHolder).addView(customCell);
            // The card replaces the usual left bubble look: the bubble background and the avatar
            // are removed.
            viewHolder.leftMessage.setBackground(null);
            viewHolder.leftMessage.setLayoutParams(LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 0, 18, 0));
            viewHolder.leftAvatar.setVisibility(View.GONE);
            customCell.setDelegate(new CardMessageContent.Delegate() {
                @Override
                public void onMessageActionPressed(int id) {
                    CustomMessage customMessage1 = new CustomMessage(message);
                    MessageAction messageAction = customMessage1.getMessageAction(id);
                    if (messageAction != null) {
                        Log.d("MessageAction", "post");
                        MessageUtils.postMessageAction(message, messageAction);
                    }
                }
            });
            getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The press goes to the cell, and nothing else happens whether or not the cell
                    // handles it.
                    if (customCell != null && customCell.onContentPressed()) {
                        return;
                    }
                }
            });
        }
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return getCustomMsgContent();
    }

    @Override
    public void save() {
        return;
    }

    public boolean hasImageCover() {
        // Reads customMessageCoverPath, while getImageCoverPath reads the PICTURE extend field;
        // the two are separate values.
        return !TextUtils.isEmpty(customMessageData.customMessageCoverPath);
    }

    // 初始化自定义消息
    protected void onInitCustomMessage() {
        customMessageData = new CustomMessageData(message);
    }

    public String getImageCoverPath() {
        return customMessageData.getMessageExtend("PICTURE");
    }

    /**
     * Position is 1-based into cardMessageStyle: with styles [1, 0], position 1 is true, and
     * positions 2, 0 and 3 are false. Only a style of exactly 1 counts.
     */
    public boolean isExistence(int position) {
        if (position == 0) {
            return false;
        }
        if (customMessageData.cardMessageStyle == null || customMessageData.cardMessageStyle.size() <= 0 ||
                position > customMessageData.cardMessageStyle.size()) {
            return false;
        } else if (customMessageData.cardMessageStyle.get(position - 1).intValue() == 1/*1*/) {
            return true;
        } else {
            return false;
        }
    }

    public String getRobotMsgType() {
        return customMessageData.customMessageType;
    }

    public String getCustomMsgContent() {
        return customMessageData.customMessageContent;
    }


    /**
     * Same lookup as CustomMessageData.getMessageExtend, reading the private map directly.
     */
    public String getMessageExtend(String key) {
        if (customMessageData.customMessageExtend.containsKey(key)) {
            return customMessageData.customMessageExtend.get(key);
        }
        return null;
    }

    public SparseArray<MessageAction> getMessageActions() {
        return customMessageData.messageActions;
    }

    /**
     * indexOfKey is negative when the id is absent; id -1 is a valid key for local actions.
     */
    public boolean hasMessageAction(int id) {
        return this.customMessageData.messageActions.indexOfKey(id) >= 0;
    }

    public MessageAction getMessageAction(int id) {
        if (hasMessageAction(id)) {
            return customMessageData.messageActions.get(id);
        }
        return null;
    }

}
