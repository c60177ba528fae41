package com.welritor.multiroom.info;

/**
 * 房间信息
 */
public class RoomInfo {
}
