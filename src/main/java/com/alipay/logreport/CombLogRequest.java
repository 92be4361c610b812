/*
 * Names the endpoint for batched log uploads: the host comes from RequestServerManager's log
 * server and the path is fixed, and LogReporter posts through it.
 */
package com.alipay.logreport;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * 统一埋点协议
 */
public class CombLogRequest implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHTLogServer().getHost();
    }

    @Override
    public String getApi() {
        return "/htlog/api/v1/log/comb";
    }

}
