/*
 * Holds one request's method, URL, headers, retry policy and cancel flag, and supplies the hooks
 * RequestQueue calls in order: prepare, getHeaders, then hasBody, getBodyContentType and
 * onCreateBody, then handleResponse and parseNetworkResponse. Subclasses must implement
 * parseNetworkResponse. The other hooks default to a form body built from getParams and to reading
 * the whole response into memory.
 */
package com.welritor.rcp.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;

/**
 * 一个网络请求: RequestQueue 发送它, handleResponse 读取返回, parseNetworkResponse 解析,
 * 结果经 Delivery 在主线程交给 Listener.
 */
public abstract class Request<T> {

    /**
     * 请求方式; 其它代码 (如 FacadeRequest 的 8) 按 POST 发送请求体.
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    public enum Priority {
        LOW, NORMAL, HIGH
    }

    private final int mMethod;
    private final String mUrl;
    private final Listener<T> mListener;
    private final Map<String, String> mHeaders = new HashMap<>();
    /**
     * Each request gets its own policy, because the policy counts retries: 2500 ms per attempt,
     * one retry, and a timeout that stays the same between attempts.
     */
    private RetryPolicy mRetryPolicy = new DefaultRetryPolicy(2500, 1, 1.0f);
    /**
     * Volatile, so a cancel from another thread is seen by the RequestQueue worker, which checks
     * the flag before each attempt and after a response.
     */
    private volatile boolean mCanceled;

    public Request(int method, String url, Listener<T> listener) {
        mMethod = method;
        mUrl = url;
        mListener = listener;
    }

    public Request(String url, Listener<T> listener) {
        this(Method.GET, url, listener);
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getCacheKey() {
        return getUrl();
    }

    public Listener<T> getListener() {
        return mListener;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    /**
     * Returns the live map; RequestQueue reads it at each attempt, so headers added later apply to
     * any attempt that starts afterwards.
     */
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void cancel() {
        // Only sets the flag: an attempt in progress is not interrupted, but RequestQueue drops
        // its result and posts onCancel instead.
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }

    /**
     * 返回内容不做缓存.
     */
    public void setCacheExpireTime(TimeUnit unit, int amount) {
    }

    /**
     * 每次发送前调用.
     */
    public void prepare() {
    }

    public Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    /**
     * Driven by getParams, so a subclass that overrides only getParams gets a body.
     */
    public boolean hasBody() throws AuthFailureError {
        return getParams() != null;
    }

    public String getBodyContentType() throws UnsupportedEncodingException {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * 写请求体, 默认为 getParams 的表单编码.
     */
    public void onCreateBody(OutputStream out) throws AuthFailureError, IOException {
        // getParams is called a second time here, after hasBody has already called it.
        Map<String, String> params = getParams();
        if (params == null) return;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            // Null values become empty strings, so {name: "a b", q: null} encodes to
            // "name=a+b&q=". Pairs follow the map's iteration order.
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        out.write(sb.toString().getBytes("UTF-8"));
    }

    public byte[] handleResponse(HttpResponse response, Delivery delivery) throws IOException, ServerError {
        // The default reads the full entity through HttpUtils and ignores delivery; an override
        // can use delivery to post progress.
        return HttpUtils.responseToBytes(response);
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    public void deliverSuccess(T response) {
        // Delivery calls both deliver methods on the main thread, and they do nothing when no
        // listener was given.
        if (mListener != null) mListener.onSuccess(response);
    }

    public void deliverError(NetroidError error) {
        if (mListener != null) mListener.onError(error);
    }
}
