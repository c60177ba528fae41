/*
 * Contract for a multi-room screen: its own user ID and name, its RTCRoom, a title setter and a
 * global debug log that can be shown and printed with format arguments.
 */
package com.welritor.multiroom;

public interface RTCMultiRoomActivityInterface {

    String getSelfUserID();

    String getSelfUserName();

    RTCRoom getRTCRoom();

    void setTitle(String title);

    void showGlobalLog(boolean show);

    void printGlobalLog(String formatStr, Object... args);
}
