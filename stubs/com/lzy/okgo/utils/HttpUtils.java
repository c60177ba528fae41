// Stand-in for OkGo 3's com.lzy.okgo.utils.HttpUtils (not served).
package com.lzy.okgo.utils;

import com.lzy.okgo.model.HttpHeaders;

import java.util.Map;

import okhttp3.Request;

public class HttpUtils {
    public static Request.Builder appendHeaders(Request.Builder builder, HttpHeaders headers) {
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return builder;
    }
}
