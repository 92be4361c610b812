/*
 * Builds and sends one HTTP call. The URL is a host plus a path, and the parameters are read by
 * reflection from the fields of the IRequestApi object. The configured interceptor may add headers
 * and change parameters before a subclass turns them into an OkHttp request. The call is enqueued
 * on the shared client and, on a network failure, retried after a delay up to the configured
 * count. Results and failures go through deliver, which posts them with the lifecycle to the
 * request handler. Builder methods return the concrete subclass for chaining and must be called
 * before request.
 */
package com.lanbero.gamesdk.common.network.request;

import com.lanbero.gamesdk.common.network.DefaultRequestHandler;
import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求基类：地址 = 服务器 + 接口路径；接口类实现 IRequestServer 时用它自己的服务器
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<T extends BaseRequest<?>> {
    /**
     * Used when no EasyConfig instance exists; this one client is shared by every subclass.
     */
    private static final OkHttpClient DEFAULT_CLIENT = new OkHttpClient();
    /**
     * Handed to the handler with each delivery.
     */
    final ActivityLifecycle lifecycle;
    /**
     * Stays null unless server() or an api object that is also an IRequestServer sets it; getUrl
     * then falls back to the configured server.
     */
    private String host;
    private String path;
    /**
     * Source of reflected parameters; only api(IRequestApi) sets it, so a path given as a plain
     * string sends no reflected parameters.
     */
    IRequestApi requestApi;

    BaseRequest(ActivityLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * The unchecked cast holds because each subclass binds T to itself, for example GetRequest
     * extends BaseRequest<GetRequest>.
     */
    public T server(String host) {
        this.host = host;
        return (T) this;
    }

    /**
     * Reads the host once, now; later changes to the server's host do not reach this request.
     */
    public T server(IRequestServer server) {
        return server(server.getHost());
    }

    public T api(String api) {
        this.path = api;
        return (T) this;
    }

    /**
     * The last call wins: server() after this replaces the host taken from the api, and this after
     * server() replaces that host when the api is an IRequestServer. getApi is read once, here.
     */
    public T api(IRequestApi api) {
        this.requestApi = api;
        this.path = api.getApi();
        if (api instanceof IRequestServer) {
            this.host = ((IRequestServer) api).getHost();
        }
        return (T) this;
    }

    static EasyConfig config() {
        return EasyConfig.getInstance();
    }

    static OkHttpClient client() {
        return config() == null ? DEFAULT_CLIENT : config().getClient();
    }

    static DefaultRequestHandler handler() {
        // With no configured handler, each call makes a new DefaultRequestHandler.
        return config() == null || config().getHandler() == null ? new DefaultRequestHandler(null) : config().getHandler();
    }

    /**
     * No separator is added: host "H" with path "/p" gives "H/p". With no host anywhere the result
     * is the bare path, which the subclasses' URL parsing rejects, and request reports that as a
     * failure.
     */
    String getUrl() {
        String base = host;
        if (base == null && config() != null && config().getServer() != null) {
            base = config().getServer().getHost();
        }
        return (base == null ? "" : base) + path;
    }

    /**
     * 接口对象的字段(非静态、非空)作为参数
     */
    HttpParams getApiParams() {
        // getDeclaredFields covers only the api class itself, not its superclasses. Null values
        // are skipped, so absent optional fields are not sent, while 0 or false are still sent.
        HttpParams params = new HttpParams();
        if (requestApi != null) {
            for (Field field : requestApi.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                // A field that cannot be read is left out of the parameters, and nothing reports
                // it.
                try {
                    field.setAccessible(true);
                    Object value = field.get(requestApi);
                    if (value != null) {
                        params.put(field.getName(), value);
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return params;
    }

    /**
     * Subclass hook that turns the final URL and parameters into a builder; it may throw a
     * RuntimeException for a bad URL.
     */
    abstract Request.Builder createRequest(String url, HttpParams params);

    public void request(final OnHttpListener<?> listener) {
        // Read once, so delayed retries and every delivery use the same handler.
        final DefaultRequestHandler handler = handler();
        HttpParams params = getApiParams();
        HttpHeaders headers = new HttpHeaders();
        String url = getUrl();
        if (config() != null && config().getInterceptor() != null) {
            // Runs before createRequest, so parameters the interceptor adds or removes reach the
            // query or body. Headers start empty and only the interceptor fills them; the second
            // argument is always null here.
            config().getInterceptor().intercept(url, null, params, headers);
        }
        final Request.Builder builder;
        try {
            builder = createRequest(url, params);
        } catch (RuntimeException e) {
            // A malformed URL reaches the listener as an IOException instead of being thrown to
            // the caller, and no call is sent.
            deliver(handler, listener, null, new IOException("请求地址错误: " + url, e));
            return;
        }
        for (Map.Entry<String, String> entry : headers.getHeaders().entrySet()) {
            // header() replaces any value already set under the same name.
            builder.header(entry.getKey(), entry.getValue());
        }
        final Request request = builder.build();
        // Fixed when the request starts; with no config there are no retries.
        final int retryCount = config() == null ? 0 : config().getRetryCount();
        client().newCall(request).enqueue(new Callback() {
            // This counter lives in the Callback object, which is reused for each retry, so it
            // counts across all attempts. With retryCount 2, the third failure is delivered, after
            // one initial try and two retries.
            int retried = 0;

            @Override
            public void onFailure(Call call, IOException e) {
                if (retried < retryCount) {
                    retried++;
                    // Captures this callback so that the retry shares its retried counter.
                    final Callback callback = this;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Each attempt needs a new Call, because an OkHttp Call runs only
                            // once; the built Request is reused.
                            client().newCall(request).enqueue(callback);
                        }
                    }, config().getRetryTime());
                    return;
                }
                // Only transport failures arrive here; HTTP error statuses come to onResponse.
                deliver(handler, listener, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // requestSucceed turns the response into the result, and an IOException it
                    // throws becomes a failure. The finally block closes the response in each
                    // case.
                    deliver(handler, listener, handler.requestSucceed(response, listener), null);
                } catch (IOException e) {
                    deliver(handler, listener, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(DefaultRequestHandler handler, final OnHttpListener<?> listener,
                         final Object result, final Exception error) {
        // Without a listener the outcome is dropped.
        if (listener == null) {
            return;
        }
        // The lifecycle goes with the runnable to the handler; a non-null error selects onFail,
        // otherwise onSucceed gets the result.
        handler.post(lifecycle, new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onFail(error);
                } else {
                    ((OnHttpListener<Object>) listener).onSucceed(result);
                }
            }
        });
    }
}
