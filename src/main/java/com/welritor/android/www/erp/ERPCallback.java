/*
 * Turns an okhttp response into an ERPResponse for okgo. ERPException first checks the response
 * headers for an error marker, and only when there is none is the body decoded by ERPConvert,
 * using the protocol's zip setting.
 */
package com.welritor.android.www.erp;

import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;

public abstract class ERPCallback<T> extends AbsCallback<ERPResponse<T>> {

    private final ERPProtocol protocol;

    public ERPCallback(ERPProtocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public ERPResponse<T> convertResponse(Response response) throws Throwable {
        ERPException errorCreator = new ERPException(response);
        if (errorCreator.hasError()) {
            return ERPResponse.createError(errorCreator);
        } else {
            ERPConvert<T> tConverter = new ERPConvert<>(protocol.isZip());
            T body = tConverter.convertResponse(response);
            return new ERPResponse<>(body);
        }

    }

}
