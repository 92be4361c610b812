/*
 * Login-config API on a fixed path; its one field sends the game ID, read from the SDK config when
 * the object is created.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;

/**
 * 获取登录方式与顺序
 * 服务器：用户中心
 */
public class GetLoginConfigApi implements IRequestApi {
    private String gameId = AppSDK.getInstance().getAppSDKConfig().GameID;

    @Override
    public String getApi() {
        return "/ucenter/api/v1/login/config";
    }
}
