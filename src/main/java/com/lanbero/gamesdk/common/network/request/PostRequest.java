/*
 * Sends the request as a POST with a JSON content type. The body is the text given through body or
 * json; if none was given, it is the API parameters serialized with the shared Gson.
 */
package com.lanbero.gamesdk.common.network.request;

import com.lanbero.gamesdk.common.gson.GsonFactory;
import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.model.HttpParams;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST 请求，请求体由 body / json 给出
 */
public class PostRequest extends BaseRequest<PostRequest> {
    /**
     * Every body is labeled with this type, including one given through body(String).
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private String body;

    public PostRequest(ActivityLifecycle lifecycle) {
        super(lifecycle);
    }

    /**
     * The text is sent as given; json(String) is the same call.
     */
    public PostRequest body(String body) {
        this.body = body;
        return this;
    }

    public PostRequest json(String json) {
        return body(json);
    }

    public PostRequest json(Map<?, ?> map) {
        return body(GsonFactory.getSingletonGson().toJson(map));
    }

    @Override
    Request.Builder createRequest(String url, HttpParams params) {
        // Fills the field on first use, so a second send from the same object reuses the
        // parameters serialized the first time.
        if (body == null) {
            body = GsonFactory.getSingletonGson().toJson(params.getParams());
        }
        return new Request.Builder().url(url).post(RequestBody.create(body, JSON));
    }
}
