/*
 * Static entry points that each create a new GET, POST or download builder bound to the given
 * lifecycle. Builders are never shared between requests.
 */
package com.lanbero.gamesdk.common.network;

import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.request.DownloadRequest;
import com.lanbero.gamesdk.common.network.request.GetRequest;
import com.lanbero.gamesdk.common.network.request.PostRequest;

/**
 * 网络请求入口
 */
public final class EasyHttp {

    private EasyHttp() {
    }

    public static GetRequest get(ActivityLifecycle lifecycle) {
        return new GetRequest(lifecycle);
    }

    public static PostRequest post(ActivityLifecycle lifecycle) {
        return new PostRequest(lifecycle);
    }

    public static DownloadRequest download(ActivityLifecycle lifecycle) {
        return new DownloadRequest(lifecycle);
    }
}
