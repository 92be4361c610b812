/*
 * Events only become lines in AppLog.events, and none are reported.
 */
package com.bytedance.applog;

/**
 * Stand-in for ByteDance AppLog's game events: each is kept in AppLog.events.
 */
public class GameReportHelper {

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        AppLog.onEvent("purchase " + contentName + " " + paymentChannel + " " + currency + currencyAmount
                + (isSuccess ? " success" : " fail"));
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.onEvent("register " + method + (isSuccess ? " success" : " fail"));
    }
}
