/*
 * Wraps an OnHttpListener and passes each success or failure through to it, and does nothing when
 * the wrapped listener is null. getListener returns the wrapped instance.
 */
package com.lanbero.gamesdk.common.network.listener;

/**
 * 转发给内部的回调
 */
public class HttpCallback<T> implements OnHttpListener<T> {
    private final OnHttpListener<T> listener;

    public HttpCallback(OnHttpListener<T> listener) {
        this.listener = listener;
    }

    public OnHttpListener<T> getListener() {
        return listener;
    }

    @Override
    public void onSucceed(T result) {
        if (listener != null) {
            listener.onSucceed(result);
        }
    }

    @Override
    public void onFail(Exception e) {
        if (listener != null) {
            listener.onFail(e);
        }
    }
}
