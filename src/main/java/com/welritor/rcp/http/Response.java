/*
 * Holds either a parsed result or an error. Success means the error is null, so a successful
 * response may carry a null result. The NetworkResponse passed to success is not kept.
 */
package com.welritor.rcp.http;

/**
 * 解析后的结果, 或错误.
 */
public class Response<T> {
    public final T result;
    public final NetroidError error;

    private Response(T result, NetroidError error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Response<T> success(T result, NetworkResponse response) {
        return new Response<>(result, null);
    }

    public static <T> Response<T> error(NetroidError error) {
        return new Response<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
