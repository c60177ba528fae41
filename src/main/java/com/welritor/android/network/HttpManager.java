/*
 * Keeps one shared OkHttp client for the app, built on the first getInstance call with a disk
 * response cache in the context's cache directory and 120-second connect and read timeouts.
 * Callers build a Request and pass it to enqueue, which starts it asynchronously and returns the
 * Call. Tagging the request lets cancel stop it later, whether it is queued or running.
 * parseResponseToString reads a finished response body fully into a UTF-8 string.
 */
package com.welritor.android.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp 3的封装
 * 此基础工具类仅仅提供okhttp3基本调用，不包含任何业务相关处理内容
 */
@Deprecated
public class HttpManager {

    private final OkHttpClient client;
    private static volatile HttpManager instance;

    /**
     * 获取当前实例
     *
     */
    public static HttpManager getInstance(Context context) {
        // Double-checked locking on the volatile field ensures only one instance is built; the
        // context is used only on that first call and ignored afterwards.
        HttpManager inst = instance;
        if (inst == null) {
            synchronized (HttpManager.class) {
                inst = instance;
                if (inst == null) {
                    inst = new HttpManager(context);
                    instance = inst;
                }
            }
        }
        return inst;
    }


    /**
     * 私有构造函数
     *
     * @param context
     */
    private HttpManager(Context context) {
        // The int cast applies before the division. A 256 MB heap gives a cache of about 42.7 MB,
        // while an unbounded heap reports Long.MAX_VALUE, which casts to -1, divides to 0 and
        // falls back to 15 MB.
        int cacheSize = (int) Runtime.getRuntime().maxMemory() / 6;
        if (cacheSize <= 0) {
            cacheSize = 1024 * 1024 * 15;
        }
        File cacheDirectory = context.getCacheDir();
        client = new OkHttpClient.Builder().cache(new Cache(cacheDirectory, cacheSize)).readTimeout(120, TimeUnit.SECONDS).connectTimeout(120, TimeUnit.SECONDS).build();
    }

    /**
     * 发起Http请求
     *
     * @param request
     * @param responseCallback
     *
     */
    public Call enqueue(Request request, Callback responseCallback) {
        Call call = client.newCall(request);
        call.enqueue(responseCallback);
        return call;
    }

    /**
     * 根据当前 Request的Tag对象，取消所有请求
     *
     * @param tag 和request对象的tag属性对应，取消指定tag的请求
     */
    public void cancel(Object tag) {
        // A null tag returns early because matching is done with tag.equals.
        if (tag == null) {
            return;
        }
        synchronized (client.dispatcher().getClass()) {
            // Both queued and running calls are checked, so a matching request is cancelled
            // whether it is still waiting or already in flight.
            for (Call call : client.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : client.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    /**
     * Returns null for a null response or when reading the body fails; otherwise the whole body is
     * buffered in memory through 4096-byte reads.
     */
    public static String parseResponseToString(Response response) {
        if (response == null) {
            return null;
        }
        try {
            InputStream inputStream = response.body().byteStream();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = inputStream.read(buffer, 0, 4096)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            // Bytes are decoded as UTF-8 whatever charset the response declares.
            String result = new String(byteArrayOutputStream.toByteArray(), Charset.forName("utf-8"));
            return result;
        } catch (IOException e) {
            return null;
        }
    }
}
