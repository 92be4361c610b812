/*
 * Fixed path for requesting an SMS verification code from the user-center server. Both host and
 * path come from this stateless object.
 */
package com.alipay.login;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * 发送短信验证码
 * 服务器：用户中心
 */
public class VerifyCodeApi implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        return "/ucenter/api/v1/verify/code";
    }
}
