/*
 * Holds one OkHttp client in a static field and a registry of in-flight connects, grouped first by
 * initiator key and then by connect id. Subclasses send requests on the shared client, register
 * each connect with addConnect, and remove it with completedConnect once its result is delivered.
 * The cancel methods cancel a connect's call and drop it from the registry. Every public or
 * protected registry operation locks activeConnects, while the lookups findConnect and hasConnect
 * take no lock and expect the caller to hold it. Subclass hooks decide caching and connection
 * retry when the client is built.
 */
package com.welritor.android.network.request;

import android.text.TextUtils;
import android.util.Log;

import com.welritor.android.ApplicationLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Title: BaseConnectManager
 * Description:请求连接基类
 */
abstract class BaseConnectManager {
    /**
     * Only the constructor reads this when it decides whether to add the logging interceptor, so
     * it must be set before the first manager is built for requests to be logged.
     */
    protected static boolean enableLog = false;
    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static boolean enableLog() {
        return enableLog;
    }

    /**
     * Static, so every manager's constructor and every setConnectTimeout call replace it, and all
     * instances use whichever client was built last.
     */
    protected static OkHttpClient okHttpClient;
    /**
     * Maps an initiator key (a class name) to a map from connect id to connect. An inner map is
     * created on the first add and is only emptied, never removed, when its connects finish or are
     * cancelled.
     */
    protected final HashMap<String, Map<String, IConnect>> activeConnects = new HashMap<>();

    protected BaseConnectManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The constructor calls enableCache, so an override runs before the subclass's own fields
        // are initialized.
        if (enableCache()) {
            // 初始化OKHttp缓存
            int memLimit = (int) Runtime.getRuntime().maxMemory() / 4;
            // The cache size is a quarter of the maximum heap. For example, a 256 MiB heap gives
            // 64 MiB. If the int value comes out zero or negative, 15 MiB is used instead.
            if (memLimit <= 0) {
                memLimit = 15 * 1024 * 1024;
            }
            File cacheDir = ApplicationLoader.applicationContext.getCacheDir();
            builder.cache(new Cache(cacheDir, memLimit));
        }
        builder.readTimeout(60, TimeUnit.SECONDS);//读取超时
        builder.connectTimeout(30, TimeUnit.SECONDS);//连接超时
        builder.writeTimeout(60, TimeUnit.SECONDS);//写超时
        builder.retryOnConnectionFailure(enableRetryOnConnectionFailure());//网络重试

        if (enableLog) {
            builder.addNetworkInterceptor(new LoggingInterceptor());
        }

        okHttpClient = builder.build();
    }

    /**
     * Builds a new client from the current one with only the connect timeout changed, in seconds.
     * Calls already created keep their old client, and since the field is static the change
     * affects every manager.
     */
    public void setConnectTimeout(int connectTimeout) {
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);//连接超时
        okHttpClient = builder.build();
    }

    protected Call enqueue(Request request, Callback callback) {
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * A null connect is ignored. A second connect with the same initiator key and id replaces the
     * first in the registry.
     */
    protected void addConnect(IConnect connect) {
        synchronized (activeConnects) {
            if (connect != null) {
                String initiatorKey = connect.getInitiatorKey();
                if (!activeConnects.containsKey(initiatorKey)) {
                    activeConnects.put(initiatorKey, new HashMap<String, IConnect>());
                }
                activeConnects.get(initiatorKey).put(connect.getId(), connect);
            }
        }
    }

    /**
     * Only removes the registry entry; unlike cancelConnect, it does not cancel the call.
     */
    protected void completedConnect(IConnect connect) {
        synchronized (activeConnects) {
            if (hasConnect(connect)) {
                activeConnects.get(connect.getInitiatorKey()).remove(connect.getId());
            }
        }
    }

    /**
     * 取消该连接
     */
    public void cancelConnect(IConnect connect) {
        synchronized (activeConnects) {
            // A connect that is not registered is neither cancelled nor changed.
            if (hasConnect(connect)) {
                connect.cancel();
                activeConnects.get(connect.getInitiatorKey()).remove(connect.getId());
            }
        }
    }

    /**
     * An empty key or id finds nothing, so nothing is cancelled.
     */
    public void cancelConnect(String initiatorKey, String connectId) {
        synchronized (activeConnects) {
            IConnect connect = findConnect(initiatorKey, connectId);
            if (connect != null) {
                connect.cancel();
                activeConnects.get(connect.getInitiatorKey()).remove(connect.getId());
            }
        }
    }

    /**
     * 取消指定调用者的全部连接
     */
    public void cancelConnect(Class<?> initiator) {
        // The key is the class's full name, which matches Connect.getInitiatorKey. A null class
        // throws from getName.
        cancelConnect(initiator.getName());
    }

    /**
     * Cancels each connect of this initiator and then empties its map; the key itself stays. An
     * empty or unknown key does nothing.
     */
    protected void cancelConnect(String initiatorKey) {
        synchronized (activeConnects) {
            if (!TextUtils.isEmpty(initiatorKey) && activeConnects.containsKey(initiatorKey)) {
                Map<String, IConnect> connects = activeConnects.get(initiatorKey);
                for (Map.Entry<String, IConnect> entry : connects.entrySet()) {
                    entry.getValue().cancel();
                }
                connects.clear();
            }
        }
    }

    protected boolean checkConnect(IConnect connect) {
        synchronized (activeConnects) {
            return hasConnect(connect);
        }
    }

    /**
     * A connect counts as a repeat when its key and id are still registered and the registered
     * connect's isRepeat accepts this connect's creation time. For a Connect, resubmitting the
     * same object gives a difference of 0 ms, which is a repeat, until clone gives it a new id.
     */
    protected boolean isRepeat(IConnect connect) {
        synchronized (activeConnects) {
            boolean hasConnect = hasConnect(connect);
            if (hasConnect) {
                IConnect current = findConnect(connect.getInitiatorKey(), connect.getId());
                return current == null ? false : current.isRepeat(connect.getCreated());
            } else {
                return false;
            }
        }
    }

    /**
     * @param initiatorKey 发起者Key
     * @param connectId    连接Id
     */
    protected IConnect findConnect(String initiatorKey, String connectId) {
        if (TextUtils.isEmpty(initiatorKey)) {
            return null;
        }
        if (TextUtils.isEmpty(connectId)) {
            return null;
        }
        if (activeConnects.containsKey(initiatorKey)) {
            Map<String, IConnect> connectMap = activeConnects.get(initiatorKey);
            if (connectMap.containsKey(connectId)) {
                return connectMap.get(connectId);
            }
        }
        return null;
    }

    /**
     * The caller must hold the activeConnects lock. Returns false for a null connect or an empty
     * initiator key.
     */
    protected boolean hasConnect(IConnect connect) {
        if (connect == null) {
            return false;
        }
        String initiatorKey = connect.getInitiatorKey();
        if (TextUtils.isEmpty(initiatorKey)) {
            return false;
        }
        if (!activeConnects.containsKey(initiatorKey)) {
            return false;
        }
        Map<String, IConnect> connectMap = activeConnects.get(initiatorKey);
        return connectMap.containsKey(connect.getId());
    }

    /**
     * 重写此方法，配置OKHttp的缓存,默认禁用
     *
     * @return 是否使用OKHttp的缓存
     */
    protected boolean enableCache() {
        return false;
    }

    /**
     * 重写此方法，配置OKHttp的网络重试,默认启用
     *
     * @return 是否使用OKHttp的网络重试
     */
    protected boolean enableRetryOnConnectionFailure() {
        return true;
    }

    /**
     * Registered as a network interceptor, so it logs each request OkHttp actually sends on a
     * connection. The log tag is the request URL, and the elapsed time is in ms: 25,300,000 ns
     * prints as "25.3ms".
     */
    public static class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();

            long t1 = System.nanoTime();
            Log.d(request.url().toString(), String.format("Sending request %s on %s%n%s",
                    request.url(), chain.connection(), request.headers()));

            // If proceed throws an IOException, it propagates and no response line is logged.
            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            Log.d(request.url().toString(), String.format("Received response for %s in %.1fms%n%s",
                    response.request().url(), (t2 - t1) / 1e6d, response.headers()));

            return response;
        }
    }

    /**
     * An exact, case-sensitive match on "UNLOGIN"; a null payload gives false.
     */
    public static boolean isAuthTimeoutError(String payload) {
        return TextUtils.equals("UNLOGIN", payload);
    }
}
