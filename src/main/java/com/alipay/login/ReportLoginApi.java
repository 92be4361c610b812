/*
 * Fixed path for reporting a login to the user-center server. It carries no parameters and is not
 * signed, unlike LoginApi.
 */
package com.alipay.login;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * 上报登录
 * 服务器：用户中心
 */
public class ReportLoginApi implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        return "/ucenter/api/v1/login/report";
    }
}
