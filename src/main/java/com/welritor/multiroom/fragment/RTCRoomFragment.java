/*
 * Runs a full-screen video call layer that stays hidden until an IM custom message of type
 * SYSTEM_CUSTOM_TREATMENT arrives for this fragment's inquisition id. It registers with
 * MessageEvent in onCreate and as the room listener in onActivityCreated, and drops both in
 * onDestroy. A matching message whose state is not "1" stores the room id and name in the shared
 * MessageInfo and calls the base class's openVideoView to start the preview and create or enter
 * the room. State "1" hides the layer and leaves the room. Joining pushers are bound to the one
 * remote view and removed when they quit or fail to play.
 */
package com.welritor.multiroom.fragment;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.images.ui.CloudImageView;
import com.welritor.multiroom.IRTCRoomListener;
import com.welritor.multiroom.R;
import com.welritor.multiroom.RTCOpenHelper;
import com.welritor.multiroom.RTCRoom;
import com.welritor.multiroom.fragment.base.RTCRoomBaseFragment;
import com.welritor.multiroom.info.PusherInfo;
import com.welritor.multiroom.utils.IMControlHelper;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.event.InquisitionNoticeEvent;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class RTCRoomFragment extends RTCRoomBaseFragment implements IRTCRoomListener, Observer {

    private CloudImageView cameraView;
    private CloudImageView muteImageView;
    private CloudImageView noAnsweringView;

    private TextView errorView;
    private FrameLayout frameLayout;
    //本地摄像头预览
    private TXCloudVideoView userSelfView;
    //远端视频画面
    private TXCloudVideoView otherSelfView;
    protected AudioManager audioManager;
    private boolean mEnableBeauty = true;
    /**
     * Local audio mute state for the mute button; it starts false, so the first tap mutes.
     */
    private boolean mPusherMute = false;
    private int currVolume = 0;
    private boolean isHandsfreeState;
    /**
     * Whether the bottom button row is visible; each tap on the remote video flips it.
     */
    private boolean isShow = true;

    /**
     * Camera mode passed to startLocalPreview through loadLocalMode; it must be set before
     * openVideoView runs to take effect.
     */
    private int screenMode = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The outer layout carries the initial_publish background, which shows while the call
        // layer inside it stays GONE.
        FrameLayout layout = new FrameLayout(getActivity());
        layout.setBackgroundResource(R.drawable.initial_publish);
        frameLayout = new FrameLayout(getActivity());
        layout.addView(frameLayout, LayoutHelper.createFrame(-1, -1));
        otherSelfView = new TXCloudVideoView(getActivity());
        otherSelfView.setBackgroundColor(Color.BLACK);
        frameLayout.addView(otherSelfView, LayoutHelper.createFrame(-1, -1));
        errorView = new TextView(getActivity());
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        errorView.setTextColor(Color.WHITE);
        errorView.setText("当前通话连接质量不佳");
        errorView.setVisibility(View.GONE);
        frameLayout.addView(errorView, LayoutHelper.createFrame(-2, -2, Gravity.BOTTOM | Gravity.CENTER, 0, 8, 0, 136));

        LinearLayout bottomView = new LinearLayout(getActivity());
        bottomView.setOrientation(LinearLayout.HORIZONTAL);
        frameLayout.addView(bottomView, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM, 16, 0, 16, 24));

        LinearLayout muteLayout = new LinearLayout(getActivity());
        muteLayout.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 on both columns splits the row into equal halves for mute and
        // camera.
        bottomView.addView(muteLayout, LayoutHelper.createLinear(0, -1, 1f));

        muteImageView = CloudImageView.create(getActivity());
        muteImageView.setImagePath(R.drawable.ic_mute_normal);
        muteLayout.addView(muteImageView, LayoutHelper.createLinear(56, 56, Gravity.CENTER));
        TextView muteTextView = new TextView(getActivity());
        muteTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        muteTextView.setTextColor(Color.WHITE);
        muteTextView.setText("静音");
        muteLayout.addView(muteTextView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER, 0, 8, 0, 0));

        LinearLayout cameraLayout = new LinearLayout(getActivity());
        cameraLayout.setOrientation(LinearLayout.VERTICAL);
        bottomView.addView(cameraLayout, LayoutHelper.createLinear(0, -1, 1f));

        cameraView = CloudImageView.create(getActivity());
        cameraView.setImagePath(R.drawable.ic_change_camera_normal);
        cameraLayout.addView(cameraView, LayoutHelper.createLinear(56, 56, Gravity.CENTER));

        TextView cameraTextView = new TextView(getActivity());
        cameraTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        cameraTextView.setTextColor(Color.WHITE);
        cameraTextView.setGravity(Gravity.CENTER);
        cameraTextView.setText("转换摄像头");
        cameraLayout.addView(cameraTextView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER, 0, 8, 0, 0));


        FrameLayout linkMicLayout = new FrameLayout(getActivity());
        // The local preview box sits at the top right; userSelfView is added after the loading
        // image, so it draws on top of it.
        frameLayout.addView(linkMicLayout, LayoutHelper.createFrame(100, 140, Gravity.TOP | Gravity.RIGHT));

        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.drawable.linkmic_loading);
        linkMicLayout.addView(imageView, LayoutHelper.createFrame(50, 50, Gravity.CENTER));

        //本地摄像头预览View
        userSelfView = new TXCloudVideoView(getActivity());
        linkMicLayout.addView(userSelfView, LayoutHelper.createFrame(-1, -1));

        // The whole call layer stays hidden until update() gets a start message.
        frameLayout.setVisibility(View.GONE);
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRTCRoom() != null) {
                    getRTCRoom().switchCamera();
                }
            }
        });
        otherSelfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides or shows the bottom buttons and keeps isShow in step, so alternate taps
                // toggle them.
                if (isShow) {
                    bottomView.setVisibility(View.GONE);
                    isShow = false;
                } else {
                    bottomView.setVisibility(View.VISIBLE);
                    isShow = true;
                }
            }
        });
        muteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped first and then sent to the room, and the icon is picked
                // from that same value.
                mPusherMute = !mPusherMute;
                getRTCRoom().setMute(mPusherMute);
                muteImageView.setImagePath(mPusherMute ? R.drawable.ic_mute_active : R.drawable.ic_mute_normal);
            }
        });
        //默认扬声器播放
        openSpeakerOn();
        return layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Registered here and removed in onDestroy, so update() only receives messages while the
        // fragment exists.
        MessageEvent.getInstance().addObserver(this);
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The room is built in the base onCreate, so this listener is attached before any room is
        // created or entered.
        if (getRTCRoom() != null) {
            getRTCRoom().setRTCRoomListener(this);
        }
    }

    @Override
    protected int loadLocalMode() {
        return getScreenMode();
    }

    @Override
    protected TXCloudVideoView loadLocalPreview() {
        // The base initLocalPreview skips the preview when this is null, which is the case if
        // openVideoView runs before onCreateView.
        return userSelfView;
    }

    @Override
    public void changeHomeOrientation(int rotation) {
        if (getRTCRoom() != null) {
            getRTCRoom().changeHomeOrientation(rotation);
        }
    }

    @Override
    public void onGetPusherList(List<PusherInfo> pusherInfoList) {
        // Each pusher already in the room is handled exactly like a new join.
        for (PusherInfo info : pusherInfoList) {
            onPusherJoin(info);
        }
    }

    @Override
    public void onPusherJoin(final PusherInfo pusher) {
        // Pushers without a user id are ignored.
        if (pusher == null || pusher.userID == null) {
            return;
        }
        if (otherSelfView != null) {
            // Every pusher is bound to the same full-screen view; a play error removes that pusher
            // through onPusherQuit.
            getRTCRoom().addRemoteView(otherSelfView, pusher, new RTCRoom.RemoteViewPlayCallback() {
                @Override
                public void onPlayBegin() {

                }

                @Override
                public void onPlayError() {

                    onPusherQuit(pusher);
                }
            });
        }
    }

    @Override
    public void onPusherQuit(PusherInfo pusher) {
        getRTCRoom().deleteRemoteView(pusher);
    }

    @Override
    public void onRecvRoomTextMsg(final String roomID, String userID, String userName,
                                  String userAvatar, String textMsg) {

    }

    @Override
    public void onRoomClosed(final String roomID) {
        closeRoom();
    }

    /**
     * Only a participant who did not create the room leaves here; for the creator (argument
     * KEY_CREATE_ROOM true) this does nothing. getArguments() must not be null.
     */
    private void closeRoom() {
        Bundle bundle = getArguments();
        if (!bundle.getBoolean(RTCOpenHelper.KEY_CREATE_ROOM)) {
            // selfUserID is only set when login succeeds, so an empty value means there is no room
            // session to exit.
            if (getRTCRoom() == null || TextUtils.isEmpty(getSelfUserID())) {
                return;
            }
            // Clears the posted self user id, as the base class does when login fails or on back
            // press.
            IMControlHelper.getInstance().postChatRoomSelfUserId("");
            frameLayout.setVisibility(View.GONE);
            getRTCRoom().exitRoom(new RTCRoom.ExitRoomCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int errCode, String errMsg) {

                }
            });
        }
    }

    @Override
    public void onError(int errCode, String errInfo) {
        // Room errors go through the base dialog, which offers a retry only for code -1307.
        errorGoBack("会话错误", errCode, errInfo);
    }

    @Override
    public void onDebugLog(String line) {

    }

    @Override
    public void onRecvRoomCustomMsg(String roomID, String userID, String userName,
                                    String userAvatar, String cmd, String message) {

    }

    protected void openSpeakerOn() {
        try {
            // The speakerphone is only switched when it is off, but the mode is set either way;
            // any exception, including one from a null audioManager, is printed and swallowed.
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void closeSpeakerOn() {
        try {
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                }
                // This leaves the mode in communication; onDestroy resets it to MODE_NORMAL
                // afterwards.
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getScreenMode() {
        return screenMode;
    }

    public void setScreenMode(int mode) {
        this.screenMode = mode;
    }

    /**
     * Saves the new id and logs in again, so later treatment messages are matched against it; does
     * nothing while messageInfo is null, that is, when there were no arguments.
     */
    public void setInquisitionId(String inquisitionId) {
        if (getMessageInfo() != null) {
            getMessageInfo().inquisitionId = inquisitionId;
            internalInitializeRTCRoom();
        }
    }

    @Override
    public void onDestroy() {
        MessageEvent.getInstance().deleteObserver(this);
        closeSpeakerOn();
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        // The listener is detached before logout so that room callbacks no longer reach this
        // fragment.
        getRTCRoom().setRTCRoomListener(null);
        getRTCRoom().logout();
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            if (data instanceof TIMMessage) {
                TIMMessage timMessage = (TIMMessage) data;
                if (timMessage != null) {
                    Message message = MessageFactory.getMessage(timMessage);
                    if (message == null) {
                        return;
                    }
                    if (message instanceof CustomMessage) {
                        CustomMessage customMessage = (CustomMessage) message;
                        String type = customMessage.getRobotMsgType();
                        // Only treatment messages are acted on; every other custom message type
                        // falls through.
                        if (TextUtils.equals(type, "SYSTEM_CUSTOM_TREATMENT")) {
                            String roomID = customMessage.getMessageExtend("__ROOMID");
                            String roomName = customMessage.getMessageExtend("__ROOMNAME");
                            String guid = customMessage.getMessageExtend("__GUID");
                            String treatmentState = customMessage.getMessageExtend("__STATE");
                            // Messages with no room id, or for another inquisition, are ignored;
                            // for example __GUID "A" while inquisitionId is "B" returns here.
                            if (TextUtils.isEmpty(roomID) || !TextUtils.equals(guid, getMessageInfo().inquisitionId)) {
                                return;
                            }
                            // "1" ends the call; any other value, including a missing state,
                            // starts or joins it.
                            if (TextUtils.equals(treatmentState, "1")) {
                                frameLayout.setVisibility(View.GONE);
                                String currentRoomId = getRTCRoom().getRoomId();
                                // The room is only exited when a room id is set, so an end message
                                // without a current room just hides the layer.
                                if (!TextUtils.isEmpty(currentRoomId)) {
                                    //退出房间
                                    closeRoom();
                                }
                            } else {
                                RxBus.getDefault().post(new InquisitionNoticeEvent());
                                getMessageInfo().roomId = roomID;
                                // Stored before openVideoView, which enters this roomId or, for a
                                // creator, creates a room under this name.
                                getMessageInfo().roomName = TextUtils.isEmpty(roomName) ? "问诊预约" : roomName;
                                openVideoView();
                                frameLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }
}
