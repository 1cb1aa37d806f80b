/*
 * Single-method callback that hands one result of type T back.
 */
package com.obvolio.honghu.client.https;

public interface HttpsCallback<T> {
    void onResult(T t);
}
