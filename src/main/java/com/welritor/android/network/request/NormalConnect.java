/*
 * Builds a POST request from the protocol's URL and params, chooses the body by the runtime type
 * of params, and applies the connect's tag and cache seconds.
 */
package com.welritor.android.network.request;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Output;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

/**
 * Title: NormalConnect
 * Description:普通协议链接
 */
public class NormalConnect extends RMConnect {

    protected NormalConnect() {
        super(null, null, null);
    }

    @Override
    protected Request.Builder onCreateRequestBuilder() {
        String url = message.protocol.getUrl();
        Object params = message.protocol.getParams();

        RequestBody formBody = null;
        // The map's entries are added as strings into a form-encoded body. An empty map gives an
        // empty form.
        if (params instanceof Map) {
            FormBody.Builder builder = new FormBody.Builder();
            Map<String, String> map = (Map<String, String>) params;
            if (map != null && map.size() > 0) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
            formBody = builder.build();
        } else if (params instanceof String) {
            formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params == null ? "" : params.toString());
        } else {
            formBody = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse("text/x-markdown; charset=utf-8");
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    /** Kryo实例 **/
                    Kryo kryo = new Kryo();

                    /** 创建内存缓冲区字节数组 **/
                    /** 参数:大小为2K **/
                    byte buffer[] = new byte[2048];

                    /** 创建output **/
                    Output output = new Output(buffer, -1);

                    /** 应用Kryo序列化对象，分幅数据 **/
                    kryo.writeClassAndObject(output, params);
                    // toBytes copies only the bytes written, not the whole buffer.
                    // writeClassAndObject writes the class before the data, so a reader can
                    // rebuild the object without knowing its type. The 2 KiB buffer is only a
                    // starting size, because a maxBufferSize of -1 lets Kryo grow it without
                    // limit.
                    byte bt[] = output.toBytes();
                    sink.write(bt);
                }
            };
        }

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader("Charset", "UTF-8");
        // The tag is set only if buildTag or setTag has run.
        if (tag != null) {
            builder.tag(tag);
        }
        // onlyIfCached keeps OkHttp off the network. A cached response up to cacheSecond seconds
        // stale is accepted; otherwise OkHttp answers 504, which ConnectManager reports as a
        // failure.
        if (cacheSecond > 0) {
            builder.cacheControl(new CacheControl.Builder().maxStale(cacheSecond, TimeUnit.SECONDS).onlyIfCached().build());
        }
        builder.post(formBody);
        return builder;
    }

    @Override
    protected String formatResponseError(Response response) throws ConnectException {
        // null means every response passes the error check in ConnectManager.handleResponse.
        return null;
    }

}
