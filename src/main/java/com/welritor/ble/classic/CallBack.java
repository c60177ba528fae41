/*
 * Pairs an MtBuf with an ICallBack. call forwards to the callback and does not touch m_mtbuf.
 */
package com.welritor.ble.classic;

public class CallBack {

    public MtBuf m_mtbuf;
    public ICallBack m_icall;


    public CallBack(MtBuf mtbuf, ICallBack icall) {

        m_mtbuf = mtbuf;
        m_icall = icall;
    }

    public void call() {

        m_icall.call();

    }
}
