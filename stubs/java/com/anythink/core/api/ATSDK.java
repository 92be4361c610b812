package com.anythink.core.api;

import android.content.Context;

/**
 * Stand-in for the AnyThink/TopOn ad SDK's entry (com.anythink.core.api.ATSDK): keeps what it is given.
 * No ad network is reached: ads are served by ATRewardVideoAd's stand-in.
 */
public class ATSDK {
    public static String appId;
    public static String appKey;
    public static String channel;
    public static String subChannel;
    public static boolean networkLogDebug;

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static void integrationChecking(Context context) {
    }

    public static String getSDKVersionName() {
        return "stand-in";
    }

    public static void setChannel(String channel) {
        ATSDK.channel = channel;
    }

    public static void setSubChannel(String subChannel) {
        ATSDK.subChannel = subChannel;
    }
}
