/*
 * Funnels both outcomes of a JsonNodeCallback into one run method: a parsed JSON node becomes a
 * ResponseResult built from its fields, and an exception becomes a ResponseResult with code "-1"
 * and the exception's message.
 */
package com.welritor.android.www.erpapi;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.www.x.JsonNodeCallback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ERPAPICallback extends JsonNodeCallback {

    @Override
    public void onSuccess(JsonNode jsonNode, Call call, Response response) {
        run(new ResponseResult(jsonNode));
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        run(new ResponseResult(e));
    }

    public abstract void run(ResponseResult result);
}
