/*
 * Pay-config API on a fixed path; its one field sends the game ID, read from the SDK config when
 * the object is created.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;

/**
 * 获取支付方式
 * 服务器：平台
 */
public class PayConfigApi implements IRequestApi {
    private String gameId = AppSDK.getInstance().getAppSDKConfig().GameID;

    @Override
    public String getApi() {
        return "/pay/api/v1/pay/config";
    }
}
