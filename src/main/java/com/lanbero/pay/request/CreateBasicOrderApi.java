/*
 * Builds the request for creating a basic order. The constructor copies four string values out of
 * a caller-supplied map, and getApi joins them into a query string on a fixed path. getHost takes
 * the host from the shared request server manager.
 */
package com.lanbero.pay.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

import java.util.Map;

public class CreateBasicOrderApi implements IRequestServer, IRequestApi {

    public String combGameId;
    public String content;
    public String sign;        //签名参数sign
    public String timestamp;   //签名参数timestamp

    /**
     * Each value is cast straight to String, so a non-String value under any of these keys throws
     * ClassCastException here.
     */
    public CreateBasicOrderApi(Map<String, Object> data) {
        combGameId = (String) data.get("gameId");
        content = (String) data.get("content");
        sign = (String) data.get("sign");
        timestamp = (String) data.get("timestamp");
    }

    @Override
    public String getApi() {
        // Values are appended as they are, without encoding, and a null field appears in the query
        // as the text "null".
        return "/comb-pay-server/api/v1/order/create?gameId=" + combGameId
                + "&content=" + content
                + "&sign=" + sign
                + "&timestamp=" + timestamp;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }
}
