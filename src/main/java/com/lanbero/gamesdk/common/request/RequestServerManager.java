/*
 * Resolves the server host from manifest meta-data at each lookup. When the SDK env is not 0 it
 * tries TEST_SERVER_HOST and falls back to SERVER_HOST if that gives null. One shared
 * IRequestServer wraps this lookup, and each of the four getters returns that same object, so
 * every server kind resolves to the same host.
 */
package com.lanbero.gamesdk.common.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.utils.Utils;

/**
 * 服务器地址，每次请求时从清单 meta-data 读取：
 * SERVER_HOST(正式环境)，TEST_SERVER_HOST(测试与研发环境，缺省同正式)
 */
public class RequestServerManager {
    private static final RequestServerManager instance = new RequestServerManager();

    /**
     * Reads the host again on every getHost call, so a change of env applies to the next lookup.
     */
    private final IRequestServer server = new IRequestServer() {
        @Override
        public String getHost() {
            return getServerHost();
        }
    };

    public static RequestServerManager getInstance() {
        return instance;
    }

    public static String getServerHost() {
        String host = null;
        if (AppSDK.getInstance().getAppSDKConfig().env != 0) {
            host = Utils.getMetaDataValue("TEST_SERVER_HOST");
        }
        return host == null ? Utils.getMetaDataValue("SERVER_HOST") : host;
    }

    public IRequestServer getPlatformServer() {
        return server;
    }

    public IRequestServer getHostServer() {
        return server;
    }

    public IRequestServer getHTLogServer() {
        return server;
    }

    public IRequestServer getUserCenterServer() {
        return server;
    }
}
