// Stand-in for OkGo 3's com.lzy.okgo.callback.AbsCallback (not served): a callback that converts
// the reply itself.
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;

/**
 * Has none of OkGo's Callback methods such as onStart, onSuccess, onError or onFinish; only
 * convertResponse from Converter.
 */
public abstract class AbsCallback<T> implements Converter<T> {
}
