/*
 * Builds POST requests over OkGo: doXRequest takes an XProtocol's URL, headers and params and
 * wraps the result in a PostRequest, which sends nothing until its execute is called. cancelTag
 * and cancelAll go to the global OkGo instance, whose tags are the ones set through
 * PostRequest.tag.
 */
package com.welritor.android.www.okgo;

import com.lzy.okgo.OkGo;
import com.welritor.android.www.okgo.request.PostRequest;
import com.welritor.android.www.x.XProtocol;

/**
 * 基于 OkGo 的请求入口: 按 XProtocol 建表单 POST, 按 tag 取消.
 */
public class XOKHttp {
    private static final XOKHttp instance = new XOKHttp();

    public static XOKHttp getInstance() {
        return instance;
    }

    public static PostRequest doXRequest(XProtocol protocol) {
        return new PostRequest(OkGo.post(protocol.getUrl())
                .headers(protocol.createHeaders())
                .params(protocol.createParams()));
    }

    public void cancelTag(Object tag) {
        OkGo.getInstance().cancelTag(tag);
    }

    public void cancelAll() {
        OkGo.getInstance().cancelAll();
    }
}
