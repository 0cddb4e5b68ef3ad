/*
 * Generic result callback: a typed value on success, an int code on failure.
 */
package com.zenraria.emmsdk.api;

public interface CommonCallback<T> {
    void onSuccess(T results);
    void onFailed(int errCode);
}
