/*
 * Sends a fixed string as a UTF-8 JSON body instead of form parameters. A null body makes hasBody
 * false, and RequestQueue then skips onCreateBody and sends no Content-Type.
 */
package com.welritor.rcp.http.request;

import com.welritor.rcp.http.Listener;
import com.welritor.rcp.http.Request;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 以 JSON 文本为请求体的请求.
 */
public abstract class JsonRequest<T> extends Request<T> {
    private final String mRequestBody;

    public JsonRequest(int method, String url, String requestBody, Listener<T> listener) {
        super(method, url, listener);
        mRequestBody = requestBody;
    }

    @Override
    public boolean hasBody() {
        return mRequestBody != null;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public void onCreateBody(OutputStream out) throws IOException {
        // Only reached when hasBody is true, so the body is non-null here.
        out.write(mRequestBody.getBytes("UTF-8"));
    }
}
