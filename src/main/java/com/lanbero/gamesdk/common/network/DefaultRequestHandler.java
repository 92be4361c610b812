/*
 * Turns an OkHttp response into the object a listener expects, and runs callbacks on the main
 * thread. requestSucceed reads the body once and finds the target type from the listener's generic
 * argument, first unwrapping HttpCallback layers to the innermost listener. It returns the raw
 * text when that type is String, and a Gson-parsed object otherwise. post drops a callback whose
 * lifecycle has been destroyed.
 */
package com.lanbero.gamesdk.common.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lanbero.gamesdk.common.gson.GsonFactory;
import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.listener.HttpCallback;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 解析响应：按回调的泛型类型用Gson解析，回调在主线程执行
 */
public class DefaultRequestHandler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The Activity argument is not kept or used.
     */
    public DefaultRequestHandler(Activity activity) {
    }

    public Object requestSucceed(Response response, OnHttpListener<?> listener) throws IOException {
        // Status codes outside 2xx become an IOException, so they take the failure path instead of
        // being parsed.
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        // A missing body is treated as empty text; for a non-String type, Gson parses empty input
        // as null.
        String text = response.body() == null ? "" : response.body().string();
        Type type = getListenerType(listener);
        if (type == String.class) {
            return text;
        }
        try {
            return GsonFactory.getSingletonGson().fromJson(text, type);
        } catch (RuntimeException e) {
            // Parse errors are rewrapped as IOException, so callers handle a single failure type.
            throw new IOException("数据解析异常: " + e.getMessage(), e);
        }
    }

    /**
     * 回调的泛型参数，取不到时按Object解析
     */
    static Type getListenerType(OnHttpListener<?> listener) {
        // Follows each wrapper's inner listener until it reaches one with none.
        while (listener instanceof HttpCallback && ((HttpCallback<?>) listener).getListener() != null) {
            listener = ((HttpCallback<?>) listener).getListener();
        }
        // Checks the directly declared interfaces of the class and each superclass. For example,
        // new OnHttpListener<AppLogBean>() gives AppLogBean. A type variable or wildcard falls
        // back to Object, which leads Gson to produce maps and lists.
        for (Class<?> clazz = listener.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            for (Type type : clazz.getGenericInterfaces()) {
                if (type instanceof ParameterizedType
                        && ((ParameterizedType) type).getRawType() == OnHttpListener.class) {
                    Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                    return arg instanceof Class || arg instanceof ParameterizedType ? arg : Object.class;
                }
            }
        }
        return Object.class;
    }

    /**
     * 在主线程执行回调；请求所属的 Activity 已销毁时不再回调
     */
    public void post(final ActivityLifecycle lifecycle, final Runnable runnable) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // A null lifecycle always runs the callback.
                if (lifecycle == null || !lifecycle.isDestroyed()) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Unlike post, no lifecycle check is made before running.
     */
    public void postDelayed(Runnable runnable, long delay) {
        MAIN.postDelayed(runnable, delay);
    }
}
