/*
 * Describes how a protocol supplies request data: its ParamsMethod plus form params, a raw body,
 * or repeated URL parameters.
 */
package com.welritor.android.http.webapi;

import com.lzy.okgo.model.HttpParams;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public interface IParamsProtocol {

    ParamsMethod getParamsMethod();

    HttpParams createParams();

    RequestBody createBody();

    Map<String, List<String>> createUrlParams();

}
