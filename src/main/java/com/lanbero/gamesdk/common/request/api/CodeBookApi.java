/*
 * Codebook API whose path Utils.signInitUrl builds from the fixed path and the given map.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

/**
 * 获取密码本与游戏配置
 * 服务器：平台
 */
public class CodeBookApi implements IRequestApi {

    /**
     * Transient, so getApiParams skips it and the map is not also sent as parameters.
     */
    private transient Map data = null;

    public CodeBookApi(Map map) {
        data = map;
    }

    @Override
    public String getApi() {
        return Utils.signInitUrl("/platform/api/v1/codebook", data);
    }
}
