/*
 * Login endpoint on the user-center server. getApi signs the path over the caller's parameter map
 * through Utils.signUrl, and returns null when no map was given.
 */
package com.alipay.login;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

/**
 * 登录(游客、手机、微信、QQ、渠道)
 * 服务器：用户中心
 */
public class LoginApi implements IRequestServer, IRequestApi {

    /**
     * Held by reference, not copied, so changes the caller makes to the map before getApi runs are
     * part of the signature.
     */
    private Map data = null;

    public LoginApi(Map map) {
        data = map;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        if (data != null) {
            return Utils.signUrl("/ucenter/api/v1/login", data);
        }
        return null;
    }
}
