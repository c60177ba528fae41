/*
 * Sends a Message's protocol to the server as an HTTP POST through HttpManager and reports the
 * outcome to a callback posted through handler. Every public request method leads to
 * enqueueRequest. It picks buildRcpRequest for an RCPProtocol and buildRequest otherwise, then
 * enqueues the call. In the OkHttp callback it checks for cancellation, HTTP failure, errors
 * signalled in the Content-Type header and login expiry, then parses the body with the message's
 * parser or the shared DefaultParser. Results arrive as onResult(result, null) and failures as
 * onResult(null, error). A request's tag is what cancel must be given to drop it.
 */
package com.welritor.android.network;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Output;
import com.welritor.android.log.FileLog;
import com.welritor.android.network.core.Serializer;
import com.welritor.android.network.parser.DefaultParser;
import com.welritor.android.network.parser.FacadeParser;
import com.welritor.android.network.parser.IParser;
import com.welritor.android.network.protocol.IProtocol;
import com.welritor.android.network.protocol.RCPProtocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;

@Deprecated
public class FacadeClient extends BaseClient {

    /**
     * Uses the context itself as the tag, so cancel(context) drops these requests.
     */
    public static void request(final Context context, final Message message, FacadeCallback callback) {
        request(context, message, context, callback);
    }

    public static void requestFacade(final Context context, final Message message, BaseClient.Callback callback, AuthTokenHandler authTokenHandler) {
        requestFacade(context, message, context, callback, authTokenHandler);
    }

    public static void request(Activity activity, Message message, FacadeCallback callback) {
        request(activity, message, (Object)activity, callback);
    }

    public static void requestFacade(Activity activity, Message message, BaseClient.Callback callback, AuthTokenHandler authTokenHandler) {
        requestFacade(activity, message, (Object)activity, callback, authTokenHandler);
    }

    /**
     * The fragment's activity supplies the Context, but the fragment is the tag, which is what
     * cancel(Fragment) passes on.
     */
    public static void request(Fragment fragment, Message message, FacadeCallback callback) {
        request(fragment.getActivity(), message, (Object)fragment, callback);
    }

    public static void requestFacade(Fragment fragment, Message message, BaseClient.Callback callback, AuthTokenHandler authTokenHandler) {
        requestFacade(fragment.getActivity(), message, (Object)fragment, callback, authTokenHandler);
    }

    /**
     * Plain requests get no AuthTokenHandler, so an expired login is reported through
     * FacadeCallback.onTokenTimeout.
     */
    public static void request(final Context context, final Message message, final Object tag, FacadeCallback callback) {
        enqueueRequest(context, message, tag, 0, false, callback,null);
    }

    /**
     * With a null authTokenHandler, an expired login comes back through onResult unless the
     * callback is a FacadeCallback.
     */
    public static void requestFacade(final Context context, final Message message, final Object tag, BaseClient.Callback callback, AuthTokenHandler authTokenHandler) {
        enqueueRequest(context, message, tag, 0, false, callback,authTokenHandler);
    }

    /**
     * Called when the server answers UNLOGIN and no AuthTokenHandler was supplied.
     */
    public interface FacadeCallback extends Callback {
        void onTokenTimeout(Message message);
    }

    private static final IParser defaultParser = new DefaultParser();

    /**
     * Builds the POST for non-RCP protocols. A Map of params becomes a form body, so {a=1, b=x} is
     * sent as a=1&b=x; anything else is written as Kryo bytes with class information. This builder
     * never returns null.
     */
    private static Request buildRequest(final Message message, final Object tag, final int throughTime, final BaseClient.Callback callback) {
        IProtocol protocol = message.protocol;

        String url = protocol.getUrl();
        Object params = protocol.getParams();
        RequestBody requestBody;
        if (params instanceof Map) {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            // An empty map still produces a valid, empty form body.
            Map<String, String> tmpParmas = (Map<String, String>) params;
            if (tmpParmas != null && tmpParmas.size() > 0) {
                for (Map.Entry<String, String> entry : tmpParmas.entrySet()) {
                    formBodyBuilder.add(entry.getKey(), entry.getValue());
                }
            }
            requestBody = formBodyBuilder.build();
        } else {
            requestBody = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse("text/x-markdown; charset=utf-8");
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // A new Kryo and Output are made on each writeTo call, so every write
                    // serializes params afresh. Output starts on the 2048-byte buffer and, with a
                    // maximum of -1, can grow past it for larger params.
                    Kryo kryo = new Kryo();
                    byte[] buffer = new byte[2048];
                    Output output = new Output(buffer, -1);
                    kryo.writeClassAndObject(output, params);
                    byte[] msg = output.toBytes();
                    sink.write(msg);
                }
            };
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.addHeader("Charset", "UTF-8");
        if (tag != null) {
            requestBuilder.tag(tag);
        }
        // With a positive throughTime the call is answered only from the HTTP cache and accepts
        // entries up to throughTime seconds stale. When nothing is cached, OkHttp answers 504,
        // which the non-success branch reports.
        if (throughTime > 0) {
            requestBuilder.cacheControl(new CacheControl.Builder().maxStale(throughTime, TimeUnit.SECONDS).onlyIfCached().build());
        }
        requestBuilder.post(requestBody);
        return requestBuilder.build();
    }




    /**
     * Builds the RCP POST from headers and params serialized by Serializer, optionally
     * gzip-compressed, with the zip flag added to the Content-Type. It reports through callback
     * and returns null when the content type is empty (code 1100), the gzip stream cannot be
     * opened (1200) or serialization fails (1300). enqueueRequest then sends nothing.
     */
    private static Request buildRcpRequest(final Message message, final Object tag, final int throughTime,boolean zip, final BaseClient.Callback callback) {
        RCPProtocol protocol = (RCPProtocol) message.protocol;

        String url = protocol.getUrl();
        Object params = protocol.getParams();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.addHeader("Connection", "Keep-Alive");
        requestBuilder.addHeader("Charset", "UTF-8");
        if (tag != null) {
            requestBuilder.tag(tag);
        }
        if (throughTime > 0) {
            requestBuilder.cacheControl(new CacheControl.Builder().maxStale(throughTime, TimeUnit.SECONDS).onlyIfCached().build());
        }

        String contentType = protocol.getContentType();
        if (TextUtils.isEmpty(contentType)) {
            if (callback!=null) {
                callback.onResult(null, new Message.MessageBuilder().withCode(-1).withMessage(String.format("服务器请求异常,错误代码:%d", 1100)).build());
            }
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;

        Serializer serializer;
        if (zip) {
            // For a content type of application/x the header becomes application/x;zip=1; and the
            // uncompressed branch adds zip=0 the same way.
            requestBuilder.addHeader("Content-Type", contentType+";zip=1;");
            try {
                gzip = new GZIPOutputStream(bos);
                serializer = new Serializer(gzip);
            } catch (IOException e) {
                FileLog.e("welritor_requestFacade",e);
                if (callback!=null) {
                    callback.onResult(null, new Message.MessageBuilder().withCode(-1).withMessage(String.format("服务器请求异常,错误代码:%d", 1200)).build());
                }
                return null;
            }
        } else {
            requestBuilder.addHeader("Content-Type", contentType+";zip=0;");
            serializer = new Serializer(bos);
        }

        try {
            // With zip on, the gzip stream is closed before toByteArray, so the gzip data is
            // complete when read.
            serializer.Serialse(params);
            if (gzip != null) {
                gzip.close();
            }
            // Flushing and closing a ByteArrayOutputStream have no effect, so bos.toByteArray
            // below still returns the full data.
            bos.flush();
            bos.close();
        } catch (IOException e) {
            FileLog.e("welritor_requestFacade",e);
            if (callback!=null) {
                callback.onResult(null, new Message.MessageBuilder().withCode(-1).withMessage(String.format("服务器请求异常,错误代码:%d", 1300)).build());
            }
            return null;
        }
        RequestBody requestBody=RequestBody.create(MediaType.parse("application"),bos.toByteArray());

        requestBuilder.post(requestBody);
        return requestBuilder.build();
    }

    /**
     * message, tag, throughTime, zip and callback are captured so that restoreRequest can repeat
     * exactly the same call after re-authentication. A null request means the builder has already
     * reported the error.
     */
    private static void enqueueRequest(final Context context, final Message message, final Object tag, final int throughTime, final boolean zip,final BaseClient.Callback callback,final AuthTokenHandler authTokenHandler) {
        final Request request;
        IProtocol protocol = message.protocol;
        if (protocol instanceof RCPProtocol) {
            request = buildRcpRequest(message, tag, throughTime, zip,callback);
        } else {
            request = buildRequest(message, tag, throughTime, callback);
        }

        if (request == null) {
            return;
        }

        final IParser parser = message.parser;

        HttpManager.getInstance(context).enqueue(request, new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A call already cancelled when OkHttp answers reports nothing, so cancel(tag)
                // silences the callback.
                if (call != null && call.isCanceled()) {
                    return;
                }
                // Every IOException is reported the same way, with code -1 and one fixed text.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Message m = new Message.MessageBuilder().withCode(-1).withMessage("网络未连接或连接服务器超时,请重试!").build();
                        callback.onResult(null, m);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (call != null && call.isCanceled()) {
                    return;
                }
                // isSuccessful accepts 200 to 299. Anything else, such as 404, becomes code -1
                // with the status number in the text. The response is closed before posting
                // because its body is not read.
                if (response == null || !response.isSuccessful()) {
                    final Message m = new Message.MessageBuilder().withCode(-1).withMessage(String.format("请求异常,错误代码 %d", response == null ? 0 : response.code())).build();
                    if (response != null) {
                        response.close();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(null, m);
                        }
                    });
                    return;
                }

                // Even a 2xx reply can carry an error in its Content-Type. hasResponseError
                // returns a negative number when there is none, and a non-negative value goes to
                // parserResponseError to get the message.
                String responseContentType = response.header("Content-Type", "");
                int responseError = protocol.hasResponseError(responseContentType);
                if (responseError >= 0) {
                    final String errorMessage = protocol.parserResponseError(responseError, responseContentType);

                    // UNLOGIN starts re-authentication when an AuthTokenHandler exists. authFail
                    // reports its message, and restoreRequest repeats the request with a null
                    // handler. A second UNLOGIN therefore starts no further auth round; it goes to
                    // onTokenTimeout or onResult.
                    if (TextUtils.equals("UNLOGIN", errorMessage)) {
                        response.close();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (authTokenHandler!=null) {
                                    authTokenHandler.auth(new RetryAuthTokenDelegate() {

                                        @Override
                                        public void authFail(String errorMessage) {
                                            Message m = new Message.MessageBuilder().withCode(-1).withMessage(errorMessage).build();
                                            callback.onResult(null, m);
                                        }

                                        @Override
                                        public void restoreRequest() {
                                            enqueueRequest(context, message, tag, throughTime,zip,callback,null);
                                        }
                                    });
                                }else {
                                    // No code is set on this message; a FacadeCallback gets it
                                    // through onTokenTimeout, and other callbacks get it through
                                    // onResult with no result.
                                    final Message m = new Message.MessageBuilder().withMessage("令牌验证失败").build();
                                    if (callback instanceof FacadeCallback) {
                                        ((FacadeCallback)callback).onTokenTimeout(m);
                                    }else {
                                        callback.onResult(null, m);
                                    }
                                }
                            }
                        });
                    } else {
                        // Reading the body consumes and closes it before the error is posted; the
                        // text itself is not used.
                        response.body().string();
                        //如果http返回的是错误信息,则返回结果
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                final Message m = new Message.MessageBuilder().withCode(-1).withMessage(errorMessage).build();
                                callback.onResult(null, m);
                            }
                        });
                    }
                    return;
                }

                // Reached only for 2xx codes, so a reply such as 204 is still reported here as an
                // error, with its body text, as in Response Code = 204 Response Body = followed by
                // the body.
                if (response.code() != 200) {
                    final Message m = new Message.MessageBuilder().withCode(-1).withMessage("Response Code = " + response.code() + " Response Body = " + response.body().string()).build();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(null, m);
                        }
                    });
                } else {
                    // Parsing runs on the OkHttp callback thread; only the finished MessageBuilder
                    // is handed to handler.
                    final ResponseBody body = response.body();

                    final Message.MessageBuilder builder = new Message.MessageBuilder();
                    if (parser != null) {
                        try {
                            // indexOf is case-sensitive, so only the exact text Zip=1; in the
                            // response Content-Type tells FacadeParser that the body is
                            // compressed.
                            if (parser instanceof FacadeParser) {
                                boolean isZip = false;
                                if (!TextUtils.isEmpty(responseContentType)) {
                                    isZip = (responseContentType.indexOf("Zip=1;") >= 0);
                                }
                                ((FacadeParser) parser).setIsZip(isZip);
                            }
                            builder.withProtocol(parser.parser(body));
                        } catch (Exception e) {
                            FileLog.e("FacadeRequest", e);
                            builder.withMessage("服务器返回结果解析解析错误!");
                            builder.withCode(-2);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(null, builder.build());
                                }
                            });
                            return;
                        }
                    } else {
                        try {
                            builder.withProtocol(defaultParser.parser(body));
                        } catch (Exception e) {
                            FileLog.e("FacadeRequest", e);
                            builder.withMessage("服务器返回结果解析错误!");
                            builder.withCode(-2);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(null, builder.build());
                                }
                            });
                            return;
                        }
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(builder.build(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Each cancel overload uses the same tag object as the matching request overload, so
     * cancel(fragment) drops requests started with that fragment.
     */
    public static void cancel(Context context) {
        cancel(context, context);
    }

    public static void cancel(Activity context) {
        cancel(context, context);
    }

    public static void cancel(Fragment context) {
        cancel(context.getActivity(), context);
    }

    /**
     * Asks HttpManager to cancel calls carrying this tag; callbacks that then find their call
     * cancelled report nothing.
     */
    public static void cancel(Context context, Object tag) {
        HttpManager.getInstance(context).cancel(tag);
    }
}
