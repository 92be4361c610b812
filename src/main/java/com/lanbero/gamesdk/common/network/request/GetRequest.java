/*
 * Sends the request as a GET and appends each API parameter to the query string of the URL.
 */
package com.lanbero.gamesdk.common.network.request;

import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.model.HttpParams;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET 请求，接口对象的字段作为查询参数
 */
public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(ActivityLifecycle lifecycle) {
        super(lifecycle);
    }

    @Override
    Request.Builder createRequest(String url, HttpParams params) {
        // HttpUrl.get throws IllegalArgumentException for a malformed or non-HTTP URL;
        // BaseRequest.request reports it as an IOException.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            // Values become text through String.valueOf and are encoded by the builder, so tp 1
            // gives "tp=1". They follow any query already in the URL.
            urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return new Request.Builder().url(urlBuilder.build()).get();
    }
}
