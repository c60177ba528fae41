package com.welritor.multiroom;

import com.welritor.multiroom.info.PusherInfo;

import java.util.List;

public interface IRTCRoomListener {
    /**
     * 错误通知，错误回调，SDK 不可恢复的错误，一定要监听，并分情况给用户适当的界面提示
     */
    void onError(int errorCode, String errorMsg);

    /**
     * 调试信息，可以在您的调试界面将该信息呈现出来
     */
    void onDebugLog(String msg);

    /**
     * 远程用户进入房间的事件
     * @param pusher  推流者的用户信息，详见 PusherInfo 定义
     */
    void onPusherJoin(PusherInfo pusher);

    /**
     * 远程用户离开房间事件
     * @param pusher  暂停推流用户的信息，详见 PusherInfo 定义
     */
    void onPusherQuit(PusherInfo pusher);

    /**
     * 房间文本消息
     * @param roomId 房间号
     * @param userId 用户ID
     * @param userName 用户名称
     * @param userAvatar 用户头像地址
     * @param message 消息内容
     */
    void onRecvRoomTextMsg(String roomId, String userId, String userName, String userAvatar, String message);

    /**
     * 房间自定义消息
     * @param roomId 房间号
     * @param userId 用户ID
     * @param userName 用户名称
     * @param userAvatar 用户头像地址
     * @param cmdId 命令ID
     * @param message 消息内容
     */
    void onRecvRoomCustomMsg(String roomId, String userId, String userName, String userAvatar, String cmdId, String message);

    /**
     * 当前推流用户加入房间回调
     *
     * @param pushers 当前房间推流者列表
     */
    void onGetPusherList(List<PusherInfo> pushers);

    /**
     * Called when the room with this id has been closed.
     */
    void onRoomClosed(String roomId);
}
