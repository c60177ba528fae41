/*
 * Handle on one connection: its id, creation time, initiator key, a repeat check against a
 * timestamp, and cancel.
 */
package com.welritor.android.network.request;

public interface IConnect {
    String getId();

    Long getCreated();

    boolean isRepeat(long timeStamp);

    String getInitiatorKey();

    void cancel();
}
