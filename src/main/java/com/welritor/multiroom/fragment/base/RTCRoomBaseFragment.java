/*
 * Holds the room lifecycle shared by video call fragments. onCreate builds the RTCRoom, converts
 * the fragment arguments into a MessageInfo, subscribes to relogin events and logs in to the room
 * service. Subclasses supply the preview view and camera mode through the two abstract loaders;
 * openVideoView uses them to start the local preview and then creates or enters the room,
 * depending on messageInfo.createRoom. Foreground and background changes are forwarded to the
 * room. Failures go either to one reused retry dialog or to a hint dialog that leaves the room and
 * finishes the activity.
 */
package com.welritor.multiroom.fragment.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.WindowManager;

import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.android.rx.xrxbus.RxBusCenter;
import com.welritor.multiroom.IRTCRoomInterface;
import com.welritor.multiroom.R;
import com.welritor.multiroom.RTCOpenHelper;
import com.welritor.multiroom.RTCRoom;
import com.welritor.multiroom.activity.IMStatusActivity;
import com.welritor.multiroom.cell.DialogCell;
import com.welritor.multiroom.BaseRoom;
import com.welritor.multiroom.info.MessageInfo;
import com.welritor.multiroom.info.RoomInfo;
import com.welritor.multiroom.utils.AndroidPermissions;
import com.welritor.multiroom.utils.IMControlHelper;
import com.welritor.multiroom.utils.NameGenerator;
import com.tencent.qcloud.timchat.event.ReLoginEvent;
import com.tencent.rtmp.ui.TXCloudVideoView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class RTCRoomBaseFragment extends Fragment implements IRTCRoomInterface {
    private static final String TAG = "RTCRoomBaseFragment";
    private int type;
    protected int mBeautyStyle = 0;
    protected int mBeautyLevel = 5;
    protected int mWhiteningLevel = 3;
    protected int mRuddyLevel = 2;
    public Handler uiHandler = new Handler();
    /**
     * Picked once for each fragment instance.
     */
    private String userName = NameGenerator.getRandomName();

    private MessageInfo messageInfo;

    private String selfUserID;
    private String userAvatar = "avatar";
    private boolean createRoom = false;
    private RoomInfo mRoomInfo;

    private AlertDialog dialog;
    private DialogCell dialogCell;
    protected boolean isAnswering = false;

    /**
     * Key for this fragment's subscriptions in RxBusCenter, so unSubscribeEvent removes only its
     * own.
     */
    private final int eventClassGuid = RxBusCenter.generateClassGuid();

    /**
     * Shares its name with the RTCRoom class; it is created once in onCreate and returned by
     * getRTCRoom.
     */
    private RTCRoom RTCRoom;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Keeps the screen on for as long as the host window has this fragment's activity.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Created before the argument check, so getRTCRoom is not null even when there are no
        // arguments.
        RTCRoom = new RTCRoom(getActivity());
        Bundle bundle = getArguments();
        // Without arguments, messageInfo, both dialogs, the subscription and the login are all
        // skipped.
        if (bundle == null) {
            return;
        }
        messageInfo = RTCOpenHelper.ConvertToMessageInfo(getActivity(), bundle);
        // This one dialog and cell are reused by errorGoBack and tryToConnect, which each set new
        // text and handlers before showing it.
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialogCell = new DialogCell(getActivity());

        subscribeEvent();
        internalInitializeRTCRoom();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void internalInitializeRTCRoom() {
        String url;
        // chatType 1 picks the multi-user path; every other value picks the two-user path.
        if (messageInfo.chatType == 1) {
            url = "multi_room";
        } else {
            url = "double_room";
        }
        Log.d("RTCRoom", "url=" + url);
        getRTCRoom().login(BaseRoom.ROOM_SERVICE_DOMAIN + url, messageInfo, new RTCRoom.LoginCallback() {
            @Override
            public void onSuccess(String data) {
                // The id from login is kept for getSelfUserID and posted through IMControlHelper;
                // a failure posts an empty id instead.
                selfUserID = data;
                IMControlHelper.getInstance().postChatRoomSelfUserId(data);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                tryToConnect("通话失败", errorCode, errorInfo);
                IMControlHelper.getInstance().postChatRoomSelfUserId("");
            }
        });
    }

    protected void openVideoView() {
        // The preview starts before the room is created or entered, so local video is set up
        // before pushing.
        initLocalPreview();
        reVideoPush(messageInfo.createRoom);
    }

    protected void reVideoPush(boolean isCreate) {
        if (isCreate) {
            getRTCRoom().createRoom("", messageInfo.roomName, messageInfo.inquisitionId, messageInfo.patientId, new RTCRoom.CreateRoomCallback() {
                @Override
                public void onSuccess(String data) {
                    // The created room's id is stored so that later code, such as closeRoom's
                    // check of the current room, sees it.
                    messageInfo.roomId = data;
                }

                @Override
                public void onError(int errorCode, String errorInfo) {
                    errorGoBack("创建会话错误", errorCode, errorInfo);
                }
            });
        } else {
            getRTCRoom().enterRoom(messageInfo.roomId, new RTCRoom.EnterRoomCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int errorCode, String errorInfo) {
                    errorGoBack("进入会话错误", errorCode, errorInfo);
                }
            });
        }
    }

    private void initLocalPreview() {
        // A null view from the subclass skips the preview and all three settings below.
        TXCloudVideoView txCloudVideoView = loadLocalPreview();
        if (txCloudVideoView == null) {
            return;
        }
        int mode = loadLocalMode();
        getRTCRoom().startLocalPreview(txCloudVideoView, mode);
        getRTCRoom().setPauseImage(BitmapFactory.decodeResource(getResources(), R.drawable.initial_publish));
        getRTCRoom().setBitrateRange(200, 400);
    }

    protected abstract int loadLocalMode();

    protected abstract TXCloudVideoView loadLocalPreview();

    public void setVideoBeautyFilter(int beautyStyle, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        getRTCRoom().setBeautyFilter(beautyStyle, beautyLevel, whiteningLevel, ruddyLevel);
    }

    public abstract void changeHomeOrientation(int rotation);

    public MessageInfo getMessageInfo() {
        return messageInfo;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getRTCRoom() != null) {
            getRTCRoom().switchToForeground();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getRTCRoom() != null) {
            getRTCRoom().switchToBackground();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getRTCRoom() != null) {
            getRTCRoom().stopLocalPreview();
        }
    }

    @Override
    public RTCRoom getRTCRoom() {
        return RTCRoom;
    }

    @Override
    public String getSelfUserID() {
        return selfUserID;
    }

    @Override
    public String getSelfUserName() {
        return messageInfo.userName;
    }

    protected void errorGoBack(String title, int errorCode, String errMsg) {
        // -1307 gets a retry dialog that repeats the create or enter; any other code shows a
        // close-only hint with the code appended, for example "msg[-5]".
        if (errorCode == -1307) {
            dialogCell.setValue("温馨提示", errMsg, "关闭问诊", "重试");
            dialogCell.setOnItemClick(new DialogCell.onItemClick() {
                @Override
                public void onCancelClick() {
                    dialog.dismiss();
                    onBackPressed();
                    getActivity().finish();
                }

                @Override
                public void onSureClick() {
                    // The retry repeats only the room step; the local preview started earlier is
                    // not restarted.
                    reVideoPush(messageInfo.createRoom);
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.setView(dialogCell);
            dialog.show();
        } else {
            new AndroidPermissions.HintDialog.Builder(getActivity())
                    .setTittle(title)
                    .setContent(errMsg + "[" + errorCode + "]")
                    .setButtonText("关闭问诊")
                    .setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Dismissing the hint leaves the room before finishing the activity.
                            onBackPressed();
                            getActivity().finish();
                        }
                    }).show();
        }
    }


    public void onBackPressed() {
        if (getRTCRoom() != null) {
            // Clears the posted self id before the asynchronous exit, whatever its outcome.
            IMControlHelper.getInstance().postChatRoomSelfUserId("");
            getRTCRoom().exitRoom(new RTCRoom.ExitRoomCallback() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "exitRoom Success");
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    Log.e(TAG, "exitRoom failed, errorCode = " + errCode + " errMessage = " + errMsg);
                }
            });
        }
    }

    protected void tryToConnect(final String title, int errCode, final String errInfo) {
        //显示对话框
        dialogCell.setValue(title, errInfo + "[" + errCode + "]", "关闭问诊", "重试");
        // Cancel finishes the activity without leaving the room here; retry opens IMStatusActivity
        // instead of logging in again directly.
        dialogCell.setOnItemClick(new DialogCell.onItemClick() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
                getActivity().finish();
            }

            @Override
            public void onSureClick() {
                getActivity().startActivity(new Intent(getActivity(), IMStatusActivity.class));
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setView(dialogCell);
        dialog.show();
    }

    private void subscribeEvent() {
        // Removing first keeps repeated calls from stacking subscriptions under the same key.
        unSubscribeEvent();
        RxBusCenter.add(eventClassGuid, RxBus.getDefault().toObservable(ReLoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ReLoginEvent>() {
                    @Override
                    public void call(ReLoginEvent event) {
                        // Each relogin event repeats the room login with the current messageInfo.
                        internalInitializeRTCRoom();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An Rx subscription ends after an error, so it subscribes again to keep
                        // receiving relogin events.
                        subscribeEvent();
                    }
                }));
    }

    private void unSubscribeEvent() {
        RxBusCenter.remove(eventClassGuid);
    }

    @Override
    public void onDestroy() {
        // Subscriptions are removed before the base onDestroy, so relogin events no longer trigger
        // a login after destroy.
        unSubscribeEvent();
        super.onDestroy();
    }
}
