/*
 * Switches API on a fixed path with no fields, so it sends no parameters.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;

/**
 * 获取开关配置
 * 服务器：平台
 */
public class GetSwitchesApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/platform/api/v1/switches";
    }
}
