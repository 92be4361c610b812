/*
 * Receives the URL, tag, parameters and headers of each request before it is sent. EasyConfig
 * holds one such instance.
 */
package com.lanbero.gamesdk.common.network.config;

import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;

/**
 * 请求拦截器，每次请求前调用
 */
public interface IRequestInterceptor {
    void intercept(String url, String tag, HttpParams params, HttpHeaders headers);
}
