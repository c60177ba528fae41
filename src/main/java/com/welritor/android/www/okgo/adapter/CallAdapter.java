/*
 * Interface that turns a Call of any result type into a value of type T.
 */
package com.welritor.android.www.okgo.adapter;

public interface CallAdapter<T> {
    <R> T adapt(Call<R> call);
}
