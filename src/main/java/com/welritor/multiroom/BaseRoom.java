/*
 * Gives room classes one way to build an XProtocol: it reads the stored video session config and
 * attaches that config's app token.
 */
package com.welritor.multiroom;

import com.welritor.android.www.x.XProtocol;
import com.welritor.multiroom.account.UserVideoSession;

import java.util.Map;

/**
 * 房间与问诊预约的服务请求: 地址和令牌取自登录时保存的视频会话 (videoURL 即 facade 服务地址).
 */
public class BaseRoom {

    /**
     * 房间服务的前缀, 后接 "double_room" 或 "multi_room"; 房间服务与 facade 同址, 故为空.
     */
    public static final String ROOM_SERVICE_DOMAIN = "";

    /**
     * handler becomes the second XProtocol argument; getConfig must not return null, or this
     * throws.
     */
    public static XProtocol createProtocol(String handler, String queryType, Map<String, Object> params) {
        UserVideoSession.IMVideoConfig config = UserVideoSession.getInstance().getConfig();
        return new XProtocol(config.videoURL, handler, queryType, params).withToken(config.appToken);
    }
}
