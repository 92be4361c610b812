/*
 * Fixed path for reporting age after a channel login. The host comes from the shared host server,
 * and the object holds no state.
 */
package com.alipay.y;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * 渠道登录上报年龄
 * 服务器：anti_addiction
 */
public class AgeReportApi implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return "/anti_addiction-server/api/v1/comb/age";
    }
}
