/*
 * Read-only holder of the WeChat pay parameters in a create-order result. PayChannelDialog copies
 * each value into the WeChat pay request, renaming appId to app_id, nonceStr to nonce_str and
 * packageValue to package.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * 微信支付参数(下单结果中)
 */
public class WxPayInfo {
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String packageValue;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
