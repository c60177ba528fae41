/*
 * Declares the accessors a room screen exposes: its own user ID, its own user name and its
 * RTCRoom.
 */
package com.welritor.multiroom;

public interface IRTCRoomInterface {

    String getSelfUserID();

    String getSelfUserName();

    RTCRoom getRTCRoom();
}
