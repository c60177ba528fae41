/*
 * Re-authentication as an rx.Observable-style subscribe, delivering one text result.
 */
package com.welritor.android.network;

import rx.Subscriber;
import rx.Subscription;

/**
 * 令牌过期时重新认证: onNext("") 表示令牌已刷新, 非空文本为错误信息.
 */
public interface RxAuthTokenHandler {
    Subscription subscribe(Subscriber<? super String> subscriber);
}
