/*
 * Success path of an AbsCallback whose result is a JsonNode, with all parsing done by
 * XJsonNodeConvert.
 */
package com.welritor.android.www.x;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.http.convert.XJsonNodeConvert;
import com.welritor.android.www.okgo.callback.AbsCallback;

import okhttp3.Response;

/**
 * 返回内容按 XJsonNodeConvert 转为 JsonNode (错误头转为异常).
 */
public abstract class JsonNodeCallback extends AbsCallback<JsonNode> {

    @Override
    public JsonNode convertSuccess(Response response) throws Throwable {
        // A new converter is made for each response, and anything it throws propagates out of
        // convertSuccess.
        return new XJsonNodeConvert().convertResponse(response);
    }
}
