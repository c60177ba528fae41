/*
 * Callback interface that is handed a result of type T together with an Exception.
 */
package com.welritor.android.www.erp;

public interface ERPDelegate<T> {
    void run(T result, Exception error);
}
