/*
 * Secret API on a fixed path. Its fields become parameters: the game ID from the SDK config at
 * creation, plus the given unique ID and key type, each left out when null.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;

/**
 * 获取用户的密钥
 * 服务器：平台
 */
public class SecretConfigApi implements IRequestApi {
    private String gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
    private String uniqueId;
    private String secretKeyType;

    public SecretConfigApi(String uniqueId, String secretKeyType) {
        this.uniqueId = uniqueId;
        this.secretKeyType = secretKeyType;
    }

    @Override
    public String getApi() {
        return "/platform/api/v1/secret";
    }
}
