/*
 * Folds JsonNodeCallback's success and error callbacks into one run method: success passes the
 * parsed JsonNode with a null error, and failure passes a null node with the exception.
 */
package com.welritor.android.www.x;

import com.fasterxml.jackson.databind.JsonNode;

import okhttp3.Call;
import okhttp3.Response;

public abstract class XCallback extends JsonNodeCallback {

    @Override
    public void onSuccess(JsonNode jsonNode, Call call, Response response) {
        run(jsonNode, null);
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        run(null, e);
    }

    /**
     * 回调实现
     *
     * @param output 返回结果实体
     * @param error  异常
     */
    public abstract void run(JsonNode output, Exception error);
}
