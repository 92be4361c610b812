/*
 * Global network settings built fluently: with creates a config, the setters fill it, and into
 * publishes it as the one getInstance returns. getInstance returns null until into has been
 * called. A later into replaces the earlier config entirely. Retry count and retry time stay zero
 * unless they are set.
 */
package com.lanbero.gamesdk.common.network;

import com.lanbero.gamesdk.common.network.config.IRequestInterceptor;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.cookie.CookiesManager;

import okhttp3.OkHttpClient;

/**
 * 网络请求全局配置
 */
public final class EasyConfig {
    /**
     * Plain static field, assigned without synchronization in into.
     */
    private static EasyConfig sConfig;

    private final OkHttpClient client;
    /**
     * Stored but never read in this class; nothing here attaches it to the client.
     */
    private CookiesManager cookiesManager;
    private IRequestServer server;
    private DefaultRequestHandler handler;
    private IRequestInterceptor interceptor;
    private int retryCount;
    private long retryTime;

    private EasyConfig(OkHttpClient client) {
        this.client = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        // Each call makes a new, unpublished config, and its settings apply only after into.
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        return sConfig;
    }

    public EasyConfig setCookiesManager(CookiesManager cookiesManager) {
        this.cookiesManager = cookiesManager;
        return this;
    }

    public EasyConfig setServer(IRequestServer server) {
        this.server = server;
        return this;
    }

    public EasyConfig setHandler(DefaultRequestHandler handler) {
        this.handler = handler;
        return this;
    }

    public EasyConfig setInterceptor(IRequestInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public EasyConfig setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public EasyConfig setRetryTime(long retryTime) {
        this.retryTime = retryTime;
        return this;
    }

    public void into() {
        // Publishes this instance; earlier settings are discarded, not merged.
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public IRequestServer getServer() {
        return server;
    }

    public DefaultRequestHandler getHandler() {
        return handler;
    }

    public IRequestInterceptor getInterceptor() {
        return interceptor;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRetryTime() {
        return retryTime;
    }
}
