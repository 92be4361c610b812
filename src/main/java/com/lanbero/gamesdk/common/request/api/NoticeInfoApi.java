/*
 * Notice API on a fixed path. Its fields become parameters: the game ID from the SDK config at
 * creation, and tp, which is always sent, 0 included, because it is a primitive. p1 to p3 are left
 * out when null.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;

/**
 * 获取公告
 * 服务器：平台
 */
public class NoticeInfoApi implements IRequestApi {
    private String gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
    private int tp;
    private String p1;
    private String p2;
    private String p3;

    public NoticeInfoApi(int tp, String p1, String p2, String p3) {
        this.tp = tp;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
    }

    @Override
    public String getApi() {
        return "/platform/api/v1/notice";
    }
}
