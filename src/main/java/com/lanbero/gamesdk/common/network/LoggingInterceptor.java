/*
 * OkHttp interceptor that logs the method and URL before the call, then the status, the URL and
 * the start of the body after it. peekBody copies that prefix without consuming the body, so it
 * stays readable for later parsing.
 */
package com.lanbero.gamesdk.common.network;

import com.lanbero.gamesdk.common.logs.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打印请求与响应
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "EasyHttp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(TAG, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // Bodies longer than 4096 bytes are cut off in the log.
        Log.d(TAG, response.code() + " " + request.url() + " " + response.peekBody(4096).string());
        return response;
    }
}
