/*
 * Holds either a body, from the public constructor, or an ERPException, from createError;
 * whichever one is not supplied is null.
 */
package com.welritor.android.www.erp;

/**
 * ERP 返回: 结果或服务器错误.
 */
public class ERPResponse<T> {
    public final T body;
    public final ERPException error;

    public ERPResponse(T body) {
        this(body, null);
    }

    private ERPResponse(T body, ERPException error) {
        this.body = body;
        this.error = error;
    }

    public static <T> ERPResponse<T> createError(ERPException e) {
        return new ERPResponse<>(null, e);
    }
}
