/*
 * Reads a whole response body through NetAccesser.ReadResponseStrem, passing the zip flag given at
 * construction, and casts the decoded object to T.
 */
package com.welritor.android.www.erp;

import com.lzy.okgo.convert.Converter;
import com.welritor.android.network.core.NetAccesser;
import com.welritor.android.network.parser.ParserException;

import okhttp3.Response;

public class ERPConvert<T> implements Converter<T> {

    private final boolean zip;

    public ERPConvert(boolean zip) {
        this.zip = zip;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        try {
            Object object = NetAccesser.ReadResponseStrem(response.body().byteStream(), 0, zip);
            return (T) object;
        } catch (Exception e) {
            throw new ParserException(response.toString(), e.getMessage());
        }
    }

}
