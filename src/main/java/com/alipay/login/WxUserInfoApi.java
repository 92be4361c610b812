/*
 * Syncs WeChat user info with the user-center server. getApi signs the path over the given
 * parameter map and returns null without one, in the same way as LoginApi.
 */
package com.alipay.login;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

/**
 * 同步微信用户信息
 * 服务器：用户中心
 */
public class WxUserInfoApi implements IRequestServer, IRequestApi {

    /**
     * Kept by reference, so the signature reflects the map's contents at the time getApi is
     * called.
     */
    private Map data = null;

    public WxUserInfoApi(Map map) {
        data = map;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        if (data != null) {
            return Utils.signUrl("/ucenter/api/v1/wx/userinfo", data);
        }
        return null;
    }
}
