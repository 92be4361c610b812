/*
 * Fixed path for the anti-addiction heartbeat. The host comes from the shared host server, and
 * each instance is stateless.
 */
package com.alipay.y;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * 防沉迷心跳
 * 服务器：anti_addiction
 */
public class HeartBeatApi implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return "/anti_addiction-server/api/v1/comb/heartbeat";
    }
}
