// Stand-in for OkGo 3's com.lzy.okgo.cache.CacheMode (not served): the one mode the code sets.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
