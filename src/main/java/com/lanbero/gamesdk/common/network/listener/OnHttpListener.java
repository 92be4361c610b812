/*
 * Receives the outcome of a request: the parsed result on success, or the exception on failure.
 */
package com.lanbero.gamesdk.common.network.listener;

/**
 * 请求回调，在主线程调用；结果按泛型类型用Gson解析
 */
public interface OnHttpListener<T> {
    void onSucceed(T result);

    void onFail(Exception e);
}
