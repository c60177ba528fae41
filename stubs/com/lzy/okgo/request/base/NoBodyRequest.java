// Stand-in for OkGo 3's com.lzy.okgo.request.base.NoBodyRequest (not served): params go into the
// query string.
package com.lzy.okgo.request.base;

import com.lzy.okgo.utils.HttpUtils;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;

public abstract class NoBodyRequest<T, R extends NoBodyRequest> extends Request<T, R> {

    public NoBodyRequest(String url) {
        super(url);
    }

    @Override
    protected RequestBody generateRequestBody() {
        return null;
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody body) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) urlBuilder.addQueryParameter(entry.getKey(), value);
        }
        return HttpUtils.appendHeaders(new okhttp3.Request.Builder(), headers)
                .method(getMethod().name(), null).url(urlBuilder.build()).tag(tag).build();
    }
}
