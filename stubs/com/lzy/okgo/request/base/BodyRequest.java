// Stand-in for OkGo 3's com.lzy.okgo.request.base.BodyRequest (not served): params go out as an
// application/x-www-form-urlencoded body unless a body is given.
package com.lzy.okgo.request.base;

import com.lzy.okgo.utils.HttpUtils;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    protected RequestBody requestBody;

    public BodyRequest(String url) {
        super(url);
    }

    public R upRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return (R) this;
    }

    @Override
    protected RequestBody generateRequestBody() {
        if (requestBody != null) return requestBody;
        // Always a form body here; OkGo itself builds multipart once files are added or multipart
        // is forced.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) builder.add(entry.getKey(), value);
        }
        return builder.build();
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody body) {
        return HttpUtils.appendHeaders(new okhttp3.Request.Builder(), headers)
                .method(getMethod().name(), body).url(url).tag(tag).build();
    }
}
