/*
 * Tracks subscriptions per request id, so a screen can cancel one request or all of them.
 */
package com.welritor.android.http;

import android.util.SparseArray;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 按请求 id 记录订阅, 以便取消.
 */
public abstract class HttpClientBaseManager {
    private final SparseArray<CompositeDisposable> disposables = new SparseArray<>();

    /**
     * Several subscriptions can share one id; all go into the same CompositeDisposable.
     */
    protected synchronized void addDisposable(int id, Disposable disposable) {
        CompositeDisposable composite = disposables.get(id);
        if (composite == null) {
            composite = new CompositeDisposable();
            disposables.put(id, composite);
        }
        composite.add(disposable);
    }

    public synchronized void dispose(int id) {
        CompositeDisposable composite = disposables.get(id);
        if (composite != null) {
            // The entry is removed before disposing, so a later addDisposable for this id starts a
            // new composite.
            disposables.remove(id);
            composite.dispose();
        }
    }

    public synchronized void disposeAll() {
        for (int i = 0; i < disposables.size(); i++) {
            disposables.valueAt(i).dispose();
        }
        // Everything is disposed first and the array cleared afterwards, so no index shifts during
        // the loop.
        disposables.clear();
    }
}
