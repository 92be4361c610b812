package com.lanbero.gamesdk.common.beans;

/**
 * 微信支付参数(下单结果中)
 */
public class WxPayInfo {
}
