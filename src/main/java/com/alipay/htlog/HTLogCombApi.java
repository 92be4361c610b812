/*
 * Describes the endpoint LogReporter posts batched logs to: the htlog server's host from
 * RequestServerManager and a fixed combined-log path.
 */
package com.alipay.htlog;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * 合并上报日志 Server
 * 服务器：htlog
 */

public class HTLogCombApi implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHTLogServer().getHost();
    }

    @Override
    public String getApi() {
        return "/htlog/api/v1/log/comb";
    }
}
