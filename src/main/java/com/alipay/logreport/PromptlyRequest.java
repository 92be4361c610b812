/*
 * Describes a request to the platform server whose path is signed with the given parameter map,
 * which is kept by reference and read on each getApi call.
 */
package com.alipay.logreport;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

/**
 * 及时回调的统一日志协议
 */
public class PromptlyRequest implements IRequestServer, IRequestApi {
    private Map params = null;

    /**
     * 构造函数
     *
     * @param params 请求参数
     */
    public PromptlyRequest(Map params) {
        this.params = params;
    }

    @Override
    public String getApi() {
        // Null params give a null path; otherwise Utils.signUrl combines the fixed path with them.
        if (params != null) {
            String apiImpl = "/wxlog/api/v1/log/app/promptly";
            return Utils.signUrl(apiImpl, params);
        }
        return null;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getPlatformServer().getHost();
    }
}
