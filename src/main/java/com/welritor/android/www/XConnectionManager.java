/*
 * Process-wide entry point for network calls: a lazily created singleton owns three request
 * clients and routes each send method to one of them, or to an XOKHttp post request built from a
 * protocol object. Callers identify requests either by an int guid from generateClassGuid or by an
 * arbitrary tag, and the cancel methods tear them down by the same key. initDefault configures the
 * shared OkGo client's logging, timeouts, cookie store, retries and common header.
 */
package com.welritor.android.www;

import android.app.Application;

import com.fasterxml.jackson.databind.JsonNode;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.welritor.android.http.HttpClientRequest;
import com.welritor.android.http.XHttpClientRequest;
import com.welritor.android.http.webapi.WebApiClientRequest;
import com.welritor.android.http.webapi.WebApiDelegate;
import com.welritor.android.http.webapi.WebApiProtocol;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.android.www.erp.ERPProtocol;
import com.welritor.android.www.okgo.XOKHttp;
import com.welritor.android.www.okgo.request.PostRequest;
import com.welritor.android.www.x.XAuthCallback;
import com.welritor.android.www.x.XAuthDelegate;
import com.welritor.android.www.x.XCallback;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class XConnectionManager {

    /**
     * volatile makes the double-checked locking in getInstance sound: a thread seeing a non-null
     * reference also sees a fully built object.
     */
    private static volatile XConnectionManager Instance = null;

    /**
     * Starts at 1; each generateClassGuid call returns the current value and then increments it,
     * giving 1, 2, 3 and so on.
     */
    private int guidCounter = 1;
    private final HttpClientRequest httpClientRequest;
    private final XHttpClientRequest xHttpClientRequest;
    private final WebApiClientRequest webApiClientRequest;

    XConnectionManager() {

        httpClientRequest = new HttpClientRequest();
        xHttpClientRequest = new XHttpClientRequest();
        webApiClientRequest = new WebApiClientRequest();
    }

    public static XConnectionManager getInstance() {
        // One volatile read serves the common path; the second check inside the lock stops two
        // threads that both saw null from each creating an instance.
        XConnectionManager localInstance = Instance;
        if (localInstance == null) {
            synchronized (XConnectionManager.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new XConnectionManager();
                }
            }
        }
        return localInstance;
    }

    public int generateClassGuid() {
        return guidCounter++;
    }

    public void initDefault(Application application) {
        initDefault(application, false);
    }

    public void initDefault(Application application, boolean enableLog) {
        // Runs before the try, so OkGo is initialised even if the configuration below throws; the
        // later init call applies the settings.
        OkGo.getInstance().init(application);

        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // The BODY-level logging interceptor is added only when enableLog is true.
            if (enableLog) {
                //log相关
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
                loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);            //log打印级别，决定了log显示的详细程度
                loggingInterceptor.setColorLevel(Level.INFO);                                   //log颜色级别，决定了log在控制台显示的颜色
                builder.addInterceptor(loggingInterceptor);
            }

            //超时设置，60秒
            builder.readTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);      //全局的读取超时时间
            builder.writeTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);     //全局的写入超时时间
            builder.connectTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);   //全局的连接超时时间

            //使用数据库保持cookie
            builder.cookieJar(new CookieJarImpl(new DBCookieStore(application)));

            HttpHeaders headers = new HttpHeaders();
            // Added as a common header, so every OkGo request carries PackName with the
            // application's package name.
            headers.put("PackName", application.getPackageName());

            OkGo.getInstance().init(application)
                    .setOkHttpClient(builder.build())
                    .setCacheMode(CacheMode.NO_CACHE)               // 全局统一缓存模式
                    .setCacheTime(-1)                               // 全局统一缓存时间
                    .setRetryCount(3)                               // 全局统一超时重连次数
                    .addCommonHeaders(headers);                     // 设置全局公共头
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendPostRequest(int guid, String url, HttpHeaders headers, HttpParams params, XDelegate delegate) {
        // The guid doubles as the tag, so the request can be cancelled by either key.
        sendPostRequest(guid, url, headers, params, delegate, guid);
    }

    public void sendPostRequest(int guid, String url, HttpHeaders headers, HttpParams params, XDelegate delegate, Object tag) {
        httpClientRequest.request(guid, HttpMethod.POST, url, headers, params, delegate, tag);
    }

    public void sendGetRequest(int guid, String url, HttpHeaders headers, HttpParams params, XDelegate delegate, Object tag) {
        httpClientRequest.request(guid, HttpMethod.GET, url, headers, params, delegate, tag);
    }

    public void sendRequest(final XProtocol protocol, Object tag, final XCallback callback) {
        // Builds a POST from the protocol through XOKHttp and tags it so cancelRequest or
        // cancelRequestsForGuid can abort it.
        final PostRequest postRequest = XOKHttp.doXRequest(protocol);
        postRequest.tag(tag);
        postRequest.execute(callback);
    }

    public void sendRequest(int guid, final XProtocol protocol, final XCallback callback) {
        // Guid overloads pass the guid boxed as an Integer tag, which is what
        // cancelRequestsForGuid cancels.
        sendRequest(protocol, guid, callback);
    }

    public void sendRequest(int guid, final XProtocol protocol, final XDelegate delegate) {
        sendRequest(protocol, guid, delegate);
    }

    public void sendRequest(final XProtocol protocol, Object tag, final XDelegate delegate) {
        final PostRequest postRequest = XOKHttp.doXRequest(protocol);
        postRequest.tag(tag);
        // Adapts the delegate to a callback; with a null delegate the request still runs and its
        // response is dropped.
        postRequest.execute(new XCallback() {
            @Override
            public void run(JsonNode response, Exception e) {
                if (delegate != null) {
                    delegate.run(response, e);
                }
            }
        });
    }

    @Deprecated
    public void sendAuthRequest(final XProtocol protocol, Object tag, final XAuthDelegate authDelegate) {
        final PostRequest postRequest = XOKHttp.doXRequest(protocol);
        postRequest.tag(tag);
        postRequest.execute(new XAuthCallback() {
            @Override
            public void unAuth() {
                if (authDelegate != null) {
                    authDelegate.unAuth();
                }
            }

            @Override
            public void run(JsonNode response, Exception e) {
                if (authDelegate != null) {
                    authDelegate.run(response, e);
                }
            }
        });
    }

    public int sendXRequest(final XProtocol protocol, final XDelegate delegate) {
        // The new guid is returned so the caller can cancel this request later.
        int guid = generateClassGuid();
        sendXRequest(guid, protocol, delegate);
        return guid;
    }

    public void sendXRequest(int guid, final XProtocol protocol, final XDelegate delegate) {
        xHttpClientRequest.sendXRequest(guid, protocol, delegate);
    }

    public void sendWebApiRequest(int guid, WebApiProtocol protocol, final WebApiDelegate delegate) {
        webApiClientRequest.request(guid, protocol, delegate);
    }

    public void sendAuthRequest(int guid, final XProtocol protocol, final XAuthDelegate delegate) {
        sendXAuthRequest(guid, protocol, delegate);
    }

    public void sendXAuthRequest(int guid, final XProtocol protocol, final XAuthDelegate delegate) {
        xHttpClientRequest.sendXRequest(guid, protocol, delegate);
    }

    @Deprecated
    public void cancelXRequest(int guid) {
        // Unlike cancelRequestsForGuid, httpClientRequest is not disposed; the guid is then boxed
        // as a tag for the OkGo-level cancel.
        xHttpClientRequest.dispose(guid);
        webApiClientRequest.dispose(guid);
        cancelRequest(guid);
    }

    public void cancelRequest(Object tag) {
        // A null tag is ignored rather than passed to cancelTag.
        if (tag != null) {
            XOKHttp.getInstance().cancelTag(tag);
        }
    }

    public void cancelRequestsForGuid(int guid) {
        // Requests sent through sendXRequest, sendWebApiRequest and sendPostRequest/sendGetRequest
        // are tracked by guid; the rest were tagged with the boxed guid.
        xHttpClientRequest.dispose(guid);
        webApiClientRequest.dispose(guid);
        httpClientRequest.dispose(guid);
        XOKHttp.getInstance().cancelTag(guid);
    }

    public void cancelAllRequest() {
        // httpClientRequest is not disposed here; the other two clients are cleared before OkGo
        // cancels every call it tracks.
        xHttpClientRequest.disposeAll();
        webApiClientRequest.disposeAll();
        XOKHttp.getInstance().cancelAll();
    }

    /**
     * Options holder whose withEnableDebug returns the same instance so settings chain;
     * enableDebug starts false.
     */
    public static class Config {
        boolean enableDebug = false;

        public Config withEnableDebug(boolean enable) {
            this.enableDebug = enable;
            return this;
        }
    }

    public <T> void sendRequest(int guid, final ERPProtocol protocol, final ERPDelegate<T> delegate) {
        // The guid travels boxed as the tag and comes back through hashCode below, since an
        // Integer's hashCode is its value: guid 7 reaches sendERPRequest as 7.
        sendRequest(protocol, guid, delegate);
    }

    public <T> void sendRequest(final ERPProtocol protocol, Object tag, final ERPDelegate<T> delegate) {
        // The tag's hashCode becomes the request key, so a null tag throws NullPointerException
        // here.
        xHttpClientRequest.sendERPRequest(tag.hashCode(), protocol, delegate, tag);
    }
}
