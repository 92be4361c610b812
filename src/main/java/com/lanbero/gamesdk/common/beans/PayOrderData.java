/*
 * Holds the server's response to creating an order: the order id, a platform type string and one
 * payment payload field per supported platform. Most payloads are typed objects, but aliPayInfo is
 * a plain string. Nothing here ties platType to which payload is filled, so callers must pick the
 * payload to read and null-check it.
 */
package com.lanbero.gamesdk.common.beans;

public class PayOrderData {
    private String orderId;
    private String platType; // 支付平台标志符
    private WxPayInfo wxPayInfo;
    /**
     * Unlike the other payload fields, this one is a raw String, not a typed info object.
     */
    private String aliPayInfo;
    private VivoPayInfo vivoPayInfo;
    private XiaoMiPayInfo xiaomiPayInfo;
    private OppoPayInfo oppoPayInfo;
    private GooglePayInfo googlePayInfo;
    private PaypalPayInfo paypalPayInfo;

    public String getAliPayInfo() {
        return aliPayInfo;
    }

    public GooglePayInfo getGooglePayInfo() {
        return googlePayInfo;
    }

    public OppoPayInfo getOppoPayInfo() {
        return oppoPayInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public PaypalPayInfo getPaypalPayInfo() {
        return paypalPayInfo;
    }

    public String getPlatType() {
        return platType;
    }

    public VivoPayInfo getVivoPayInfo() {
        return vivoPayInfo;
    }

    public WxPayInfo getWxPayInfo() {
        return wxPayInfo;
    }

    public XiaoMiPayInfo getXiaomiPayInfo() {
        return xiaomiPayInfo;
    }

    public void setAliPayInfo(String aliPayInfo) {
        this.aliPayInfo = aliPayInfo;
    }

    public void setGooglePayInfo(GooglePayInfo googlePayInfo) {
        this.googlePayInfo = googlePayInfo;
    }

    public void setOppoPayInfo(OppoPayInfo oppoPayInfo) {
        this.oppoPayInfo = oppoPayInfo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaypalPayInfo(PaypalPayInfo paypalPayInfo) {
        this.paypalPayInfo = paypalPayInfo;
    }

    public void setPlatType(String platType) {
        this.platType = platType;
    }

    public void setVivoPayInfo(VivoPayInfo vivoPayInfo) {
        this.vivoPayInfo = vivoPayInfo;
    }

    public void setWxPayInfo(WxPayInfo wxPayInfo) {
        this.wxPayInfo = wxPayInfo;
    }

    public void setXiaomiPayInfo(XiaoMiPayInfo xiaomiPayInfo) {
        this.xiaomiPayInfo = xiaomiPayInfo;
    }

    /**
     * PaypalPayInfo is a non-static inner class, so it can only be created through an enclosing
     * PayOrderData instance, as in order.new PaypalPayInfo(). Its single order id field is public
     * as well as having a getter and setter.
     */
    public class PaypalPayInfo {
        public String paypalOrderId;

        public String getPaypalOrderId() {
            return paypalOrderId;
        }

        public void setPaypalOrderId(String paypalOrderId) {
            this.paypalOrderId = paypalOrderId;
        }
    }
}
