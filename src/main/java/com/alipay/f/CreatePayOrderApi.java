/*
 * Supplies the host and fixed path for creating a payment order. The host is the shared host
 * server from RequestServerManager, and the object holds no state.
 */
package com.alipay.f;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * 创建支付订单(按支付平台 platType)
 * 服务器：comb-pay
 */
public class CreatePayOrderApi implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return "/comb-pay-server/api/v1/order/pay";
    }
}
