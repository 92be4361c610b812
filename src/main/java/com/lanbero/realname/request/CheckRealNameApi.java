/*
 * Describes the account real-name check request, carrying only the user id read from the cached
 * userinfo record at construction, sent to the shared host at a fixed path.
 */
package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

public class CheckRealNameApi implements IRequestServer, IRequestApi {
    private String uniqueId;

    public CheckRealNameApi() {
        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        // No cached user yields an empty id rather than null.
        if (userInfo == null) {
            uniqueId = "";
        } else {
            uniqueId = userInfo.getUserId();
        }
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return "/ucenter-app-server/api/v1/account/name/check";
    }
}
