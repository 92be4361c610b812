/*
 * Fixed path for submitting real-name verification. It uses the shared host server even though the
 * path sits under a different service prefix.
 */
package com.alipay.y;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * 实名认证提交
 * 服务器：ucenter-app
 */
public class RealNameAuthApi implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return "/ucenter-app-server/api/v1/account/name/auth";
    }
}
