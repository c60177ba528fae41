// Stand-in for OkGo 3's com.lzy.okgo.convert.Converter (not served).
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {
    T convertResponse(Response response) throws Throwable;
}
