/*
 * Points a single immediate log request at the platform server, signing the path with the supplied
 * data through Utils.signUrl.
 */
package com.alipay.htlog;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

public class PromptlyLogApi implements IRequestServer, IRequestApi {

    /**
     * Raw map used only to sign the path; this class does not send it.
     */
    private Map data = null;

    public PromptlyLogApi(Map map) {
        data = map;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getPlatformServer().getHost();
    }

    @Override
    public String getApi() {
        // Without data there is no signed path, and null is returned.
        if (data != null) {
            return Utils.signUrl("/wxlog/api/v1/log/app/promptly", data);
        }
        return null;
    }
}
