// Stand-in for OkGo 3's com.lzy.okgo.model.HttpMethod (not served).
package com.lzy.okgo.model;

public enum HttpMethod {
    GET, POST, PUT, DELETE, HEAD, PATCH, OPTIONS, TRACE
}
