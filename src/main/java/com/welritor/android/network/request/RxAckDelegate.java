/*
 * Callback that receives an acknowledgement as an Observable of message pairs; onCanceled does
 * nothing unless overridden.
 */
package com.welritor.android.network.request;

import android.util.Pair;

import com.welritor.android.network.Message;

import rx.Observable;

public abstract class RxAckDelegate {
    public abstract void onResult(Observable<Pair<Message, Message>> observable);

    public void onCanceled() {
    }
}
