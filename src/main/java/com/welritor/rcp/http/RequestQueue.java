/*
 * Runs each added request on a cached thread pool. perform loops over attempts, and execute turns
 * the Request into an OkHttp call and turns the OkHttp response back into Apache types for the
 * request's own handlers. Every outcome goes out through the shared Delivery. Only socket timeouts
 * are retried; any other failure is delivered at once.
 */
package com.welritor.rcp.http;

import java.io.ByteArrayOutputStream;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * 在工作线程发送请求 (超时按 RetryPolicy 重试), 结果经 Delivery 回到主线程.
 */
public class RequestQueue {
    /**
     * A cached pool gives each queued request an idle or new thread, with no limit on how many run
     * at once.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final OkHttpClient mClient = new OkHttpClient();
    private final Delivery mDelivery = new Delivery();

    public <T> Request<T> add(final Request<T> request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    private <T> void perform(Request<T> request) {
        // The cancel flag is checked before every attempt and again after one returns. Either way
        // the loop exits to postCancel, so a request canceled before a check gets onCancel instead
        // of a result.
        while (!request.isCanceled()) {
            try {
                Response<T> response = execute(request);
                if (request.isCanceled()) break;
                mDelivery.postResponse(request, response);
                return;
            } catch (SocketTimeoutException e) {
                try {
                    // With the default policy the first timeout passes and the loop tries again;
                    // the second timeout throws the wrapped timeout, which is delivered as the
                    // error.
                    request.getRetryPolicy().retry(new NetroidError(e));
                } catch (NetroidError error) {
                    mDelivery.postError(request, error);
                    return;
                }
            } catch (NetroidError e) {
                // A ServerError for a non-2xx status and an AuthFailureError both land here and
                // are never retried.
                mDelivery.postError(request, e);
                return;
            } catch (Exception e) {
                mDelivery.postError(request, new NetroidError(e));
                return;
            }
        }
        mDelivery.postCancel(request);
    }

    private <T> Response<T> execute(Request<T> request) throws Exception {
        request.prepare();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // Any method other than GET is sent as POST. Without a body, an empty POST goes out with
        // no Content-Type header.
        if (request.getMethod() != Request.Method.GET) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (request.hasBody()) {
                builder.header("Content-Type", request.getBodyContentType());
                request.onCreateBody(body);
            }
            // The body has no media type of its own; Content-Type comes only from the header set
            // above.
            builder.post(RequestBody.create(null, body.toByteArray()));
        }
        int timeout = request.getRetryPolicy().getCurrentTimeout();
        // A client is derived for each attempt so the policy's current timeout applies to both
        // connect and read; the derived client shares the base client's connection pool.
        OkHttpClient client = mClient.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS).build();
        okhttp3.Response response = client.newCall(builder.build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new ServerError("HTTP " + response.code() + " " + response.message());
            }
            BasicHttpResponse httpResponse = new BasicHttpResponse(HttpVersion.HTTP_1_1, response.code(), response.message());
            // Case-insensitive, so a lookup of Content-Type matches whatever case the server used.
            // Each name keeps only the single value that response.header returns, which is the
            // last one.
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String name : response.headers().names()) {
                headers.put(name, response.header(name));
                httpResponse.addHeader(name, response.header(name));
            }
            ResponseBody responseBody = response.body();
            BasicHttpEntity entity = new BasicHttpEntity();
            entity.setContent(responseBody.byteStream());
            entity.setContentLength(responseBody.contentLength());
            httpResponse.setEntity(entity);
            // handleResponse must read the body stream here, before the finally block closes the
            // response.
            byte[] data = request.handleResponse(httpResponse, mDelivery);
            return request.parseNetworkResponse(new NetworkResponse(response.code(), data, headers, charsetOf(headers.get("Content-Type"))));
        } finally {
            response.close();
        }
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                // "text/html; charset=ISO-8859-1" gives "ISO-8859-1"; with no charset parameter,
                // UTF-8 is assumed.
                if (part.toLowerCase().startsWith("charset=")) return part.substring(8);
            }
        }
        return "UTF-8";
    }
}
