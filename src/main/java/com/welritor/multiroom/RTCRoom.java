/*
 * All room requests go through send, which posts an XProtocol through XConnectionManager under
 * this object's classGuid and turns the reply into a Reply: result "0000" means success with the
 * data node, and anything else means an error code. login stores the service and the caller's
 * identity and records the user id the server returns. createRoom and enterRoom then call joined,
 * which starts pushing the local stream and starts the member poll. The poll runs on the
 * main-thread Handler and stops on exitRoom, logout, a changed room or a 404. Remote players are
 * kept by user id in mPlayers, separate from the member list in mPushers.
 */
package com.welritor.multiroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.multiroom.info.MessageInfo;
import com.welritor.multiroom.info.PusherInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频房间客户端: 房间服务 (登录, 创建/进入/退出房间, 房间成员) 走 facade 协议, 本地推流与远端拉流
 * 交给 LiteAV 的 TXLivePusher / TXLivePlayer. 进入房间后定时拉取成员列表, 通知成员加入, 离开和房间关闭.
 */
public class RTCRoom extends BaseRoom {

    /**
     * Milliseconds between member polls, counted from the arrival of one reply, not from its
     * request.
     */
    private static final int HEARTBEAT_INTERVAL = 5000;

    public interface LoginCallback {
        void onSuccess(String selfUserId);

        void onError(int errCode, String errInfo);
    }

    public interface CreateRoomCallback {
        void onSuccess(String roomId);

        void onError(int errCode, String errInfo);
    }

    public interface EnterRoomCallback {
        void onSuccess();

        void onError(int errCode, String errInfo);
    }

    public interface ExitRoomCallback {
        void onSuccess();

        void onError(int errCode, String errInfo);
    }

    public interface RemoteViewPlayCallback {
        void onPlayBegin();

        void onPlayError();
    }

    private final Context mContext;
    /**
     * Main looper, so heartbeat polls run on the UI thread, and removeCallbacks in exitRoom and
     * logout cancels one that is waiting.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One id per RTCRoom, passed with every request in send.
     */
    private final int classGuid = XConnectionManager.getInstance().generateClassGuid();
    private final TXLivePusher mPusher;
    /**
     * Players by remote user id: addRemoteView fills it, and deleteRemoteView and exitRoom empty
     * it.
     */
    private final Map<String, TXLivePlayer> mPlayers = new HashMap<>();
    /**
     * Last member list, without the local user, keyed by user id in the order of the reply; the
     * next poll is compared against it.
     */
    private final Map<String, PusherInfo> mPushers = new LinkedHashMap<>();
    private IRTCRoomListener mListener;
    private String mService;
    private MessageInfo mSelf;
    private String mSelfUserId;
    /**
     * Empty means not in a room: refreshPushers does nothing then, and replies for a room other
     * than this one are dropped.
     */
    private String mRoomId = "";
    /**
     * False until the first member list after joining, so that list goes out as one
     * onGetPusherList rather than as single joins.
     */
    private boolean mGotPushers;

    /**
     * A single Runnable is reused so removeCallbacks can find and cancel a waiting poll.
     */
    private final Runnable mHeartbeat = new Runnable() {
        @Override
        public void run() {
            refreshPushers();
        }
    };

    public RTCRoom(Context context) {
        mContext = context;
        mPusher = new TXLivePusher(context);
    }

    public void setRTCRoomListener(IRTCRoomListener listener) {
        mListener = listener;
    }

    public String getRoomId() {
        return mRoomId;
    }

    /**
     * mService and mSelf are set before the request, so they hold the new values even if login
     * fails. On success mSelfUserId comes from data.userID, which is empty text if the reply lacks
     * it.
     */
    public void login(String url, MessageInfo info, final LoginCallback callback) {
        mService = url;
        mSelf = info;
        Map<String, Object> params = new HashMap<>();
        params.put("sdkAppID", info.sdkAppID);
        params.put("accType", info.accType);
        params.put("userID", info.userID);
        params.put("userSig", info.userSig);
        params.put("userName", info.userName);
        params.put("userAvatar", info.userAvatar);
        send("login", params, new Reply() {
            @Override
            void onSuccess(JsonNode data) {
                mSelfUserId = data.path("userID").asText();
                callback.onSuccess(mSelfUserId);
            }

            @Override
            void onError(int errCode, String errInfo) {
                callback.onError(errCode, errInfo);
            }
        });
    }

    /**
     * Polling stops first, and nothing is sent if there was never a successful login. The logout
     * reply is ignored, and mSelfUserId is cleared without waiting for it.
     */
    public void logout() {
        mHandler.removeCallbacks(mHeartbeat);
        if (mSelfUserId == null) {
            return;
        }
        send("logout", self(), null);
        mSelfUserId = null;
    }

    /**
     * self() supplies userID, userName and userAvatar, and the room name and the two ids are added
     * to that.
     */
    public void createRoom(String roomId, String roomName, String inquisitionId, String patientId, final CreateRoomCallback callback) {
        Map<String, Object> params = self();
        params.put("roomName", roomName);
        params.put("inquisitionId", inquisitionId);
        params.put("patientId", patientId);
        send("createRoom", params, new Reply() {
            @Override
            void onSuccess(JsonNode data) {
                // Room id taken from the reply; when it is missing the text is empty, and
                // refreshPushers inside joined returns at once.
                joined(data.path("roomID").asText());
                callback.onSuccess(mRoomId);
            }

            @Override
            void onError(int errCode, String errInfo) {
                callback.onError(errCode, errInfo);
            }
        });
    }

    /**
     * joined uses the caller's roomId, not anything from the reply.
     */
    public void enterRoom(final String roomId, final EnterRoomCallback callback) {
        Map<String, Object> params = self();
        params.put("roomID", roomId);
        send("enterRoom", params, new Reply() {
            @Override
            void onSuccess(JsonNode data) {
                joined(roomId);
                callback.onSuccess();
            }

            @Override
            void onError(int errCode, String errInfo) {
                callback.onError(errCode, errInfo);
            }
        });
    }

    /**
     * Local teardown happens before the request, so the room is left locally even when the server
     * call fails.
     */
    public void exitRoom(final ExitRoomCallback callback) {
        mHandler.removeCallbacks(mHeartbeat);
        mPusher.stopPusher();
        for (TXLivePlayer player : mPlayers.values()) {
            player.stopPlay(true);
        }
        mPlayers.clear();
        mPushers.clear();
        Map<String, Object> params = self();
        // The id is read before it is cleared; clearing it makes any getPushers reply still in
        // flight fail its room check and stop.
        params.put("roomID", mRoomId);
        mRoomId = "";
        send("exitRoom", params, new Reply() {
            @Override
            void onSuccess(JsonNode data) {
                callback.onSuccess();
            }

            @Override
            void onError(int errCode, String errInfo) {
                callback.onError(errCode, errInfo);
            }
        });
    }

    /**
     * Camera preview only; pushing starts in joined.
     */
    public void startLocalPreview(TXCloudVideoView view, int mode) {
        mPusher.startCameraPreview(view);
    }

    public void stopLocalPreview() {
        mPusher.stopCameraPreview(true);
    }

    public void setPauseImage(Bitmap bitmap) {
        mPusher.setPauseImage(bitmap);
    }

    public void setBitrateRange(int min, int max) {
        mPusher.setVideoBitrateRange(min, max);
    }

    public void setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        mPusher.setBeautyFilter(style, beautyLevel, whiteningLevel, ruddyLevel);
    }

    /**
     * Resume and pause act only on the local push; remote players keep playing.
     */
    public void switchToForeground() {
        mPusher.resumePusher();
    }

    public void switchToBackground() {
        mPusher.pausePusher();
    }

    public void switchCamera() {
        mPusher.switchCamera();
    }

    public void setMute(boolean mute) {
        mPusher.setMute(mute);
    }

    public void changeHomeOrientation(int rotation) {
        mPusher.setRenderRotation(rotation);
    }

    /**
     * The player is stored before startPlay, so it stays in mPlayers even when starting fails, and
     * deleteRemoteView can still stop it. A return of 0 from startPlay counts as playback begun.
     */
    public void addRemoteView(TXCloudVideoView view, PusherInfo pusher, RemoteViewPlayCallback callback) {
        TXLivePlayer player = new TXLivePlayer(mContext);
        player.setPlayerView(view);
        mPlayers.put(pusher.userID, player);
        if (player.startPlay(pusher.accelerateURL) == 0) {
            callback.onPlayBegin();
        } else {
            callback.onPlayError();
        }
    }

    public void deleteRemoteView(PusherInfo pusher) {
        // Users with no player are ignored.
        TXLivePlayer player = mPlayers.remove(pusher.userID);
        if (player != null) {
            player.stopPlay(true);
        }
    }

    /**
     * A new map on each call so callers can add fields; name and avatar are empty before login,
     * and userID is null then.
     */
    private Map<String, Object> self() {
        Map<String, Object> params = new HashMap<>();
        params.put("userID", mSelfUserId);
        params.put("userName", mSelf == null ? "" : mSelf.userName);
        params.put("userAvatar", mSelf == null ? "" : mSelf.userAvatar);
        return params;
    }

    private static String streamUrl(String roomId, String userId) {
        return "room://" + roomId + "/" + userId;
    }

    /**
     * mRoomId must be set before refreshPushers, which returns at once on an empty id. Resetting
     * mGotPushers makes the next list a bulk notification.
     */
    private void joined(String roomId) {
        mRoomId = roomId;
        mGotPushers = false;
        mPusher.startPusher(streamUrl(roomId, mSelfUserId));
        refreshPushers();
    }

    /**
     * 拉取房间成员, 与上次比较后通知加入与离开; 房间已关闭时通知 onRoomClosed. 在房间中每隔
     * HEARTBEAT_INTERVAL 重复一次.
     */
    private void refreshPushers() {
        // Captured so the reply can tell whether the room changed while the request was out.
        final String roomId = mRoomId;
        if (roomId.isEmpty()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("roomID", roomId);
        send("getPushers", params, new Reply() {
            @Override
            void onSuccess(JsonNode data) {
                // A reply for a room that is no longer current is dropped and not rescheduled,
                // which ends that poll chain.
                if (!roomId.equals(mRoomId)) {
                    return;
                }
                boolean first = !mGotPushers;
                mGotPushers = true;
                Map<String, PusherInfo> current = new LinkedHashMap<>();
                // data is walked as an array of members, and the local user is skipped so it never
                // appears as a remote pusher.
                for (JsonNode node : data) {
                    String userId = node.path("userID").asText();
                    if (!userId.equals(mSelfUserId)) {
                        // Known members keep their existing PusherInfo object, so only newcomers
                        // get a new one and a new stream URL.
                        current.put(userId, mPushers.containsKey(userId) ? mPushers.get(userId)
                                : new PusherInfo(userId, node.path("userName").asText(), node.path("userAvatar").asText(), streamUrl(roomId, userId)));
                    }
                }
                // Previous {A, B} and current {B, C} give joined [C] and quit [A].
                List<PusherInfo> joined = new ArrayList<>();
                for (PusherInfo pusher : current.values()) {
                    if (!mPushers.containsKey(pusher.userID)) {
                        joined.add(pusher);
                    }
                }
                List<PusherInfo> quit = new ArrayList<>();
                for (PusherInfo pusher : mPushers.values()) {
                    if (!current.containsKey(pusher.userID)) {
                        quit.add(pusher);
                    }
                }
                // The stored list is replaced before any listener call.
                mPushers.clear();
                mPushers.putAll(current);
                if (mListener != null) {
                    // The first list after joining goes out in one call, possibly empty; later
                    // lists send one onPusherJoin per newcomer.
                    if (first) {
                        mListener.onGetPusherList(joined);
                    } else {
                        for (PusherInfo pusher : joined) {
                            mListener.onPusherJoin(pusher);
                        }
                    }
                    for (PusherInfo pusher : quit) {
                        mListener.onPusherQuit(pusher);
                    }
                }
                // The next poll is scheduled only after a reply arrives, so one chain never has
                // two requests out at once.
                mHandler.postDelayed(mHeartbeat, HEARTBEAT_INTERVAL);
            }

            @Override
            void onError(int errCode, String errInfo) {
                if (!roomId.equals(mRoomId)) {
                    return;
                }
                // Code 404 is treated as the room being closed: the id is cleared, the listener is
                // told and polling stops. Any other error retries after the interval.
                if (errCode == 404) {
                    mRoomId = "";
                    if (mListener != null) {
                        mListener.onRoomClosed(roomId);
                    }
                } else {
                    mHandler.postDelayed(mHeartbeat, HEARTBEAT_INTERVAL);
                }
            }
        });
    }

    private void send(String queryType, Map<String, Object> params, final Reply reply) {
        XConnectionManager.getInstance().sendXRequest(classGuid, createProtocol(mService, queryType, params), new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                // A null Reply is used for calls whose result is ignored, such as logout.
                if (reply == null) {
                    return;
                }
                if (error != null) {
                    // Any error object becomes code -1 with the exception's message.
                    reply.onError(-1, error.getMessage());
                } else if ("0000".equals(response.path("result").asText())) {
                    reply.onSuccess(response.path("data"));
                } else {
                    int code;
                    try {
                        // A numeric result such as "404" becomes 404, and text that is not numeric
                        // falls back to -1.
                        code = Integer.parseInt(response.path("result").asText());
                    } catch (NumberFormatException e) {
                        code = -1;
                    }
                    reply.onError(code, response.path("msg").asText());
                }
            }
        });
    }

    /**
     * Result of one request: send calls exactly one of these methods per reply.
     */
    private abstract static class Reply {
        abstract void onSuccess(JsonNode data);

        abstract void onError(int errCode, String errInfo);
    }
}
