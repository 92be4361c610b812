/*
 * Holds the SDK's settings as public, mutable fields that other SDK code reads directly. For
 * example, GameID, GameTp and AdType go into the ad config query, env picks the policy URLs, and
 * whether QQAppID or WeChatAppID is null decides if those logins count as supported. Only the
 * defaults written here are set in this class; every other field stays null, false or zero until
 * it is assigned.
 */
package com.lanbero.gamesdk.common.config;

import java.util.Map;

public class AppSDKConfig {

    public static final int AppEnv_Product = 0; //正式环境
    public static final int AppEnv_Test = 1; //测试环境
    public static final int AppEnv_Dev = 2; //开发环境


    public String BlackBox;
    public String AppVersion;
    /**
     * Static, so one value is shared by every instance, unlike the other fields.
     */
    public static String OVIVO_APPID = "";

    /**
     * Compared against AppEnv_Product, AppEnv_Test and AppEnv_Dev; LoginConfig returns null policy
     * URLs for any other value.
     */
    public int env; //0正式 1测试 2 研发
    public String QQAppID;
    public String WeChatAppID;
    public String TopOnAppID;
    public String TopOnAppKey;
    public String GoogleClientID;
    public String Channel;
    public String GameID;
    public String GameUrl;
    public String GameTp;
    public String GameVersion;
    public String Key;
    public String ClientVersion;
    public String HsdkVersion;
    public String BuglyAppID;
    public boolean TopOnDebug = false;
    public String TopOnChannel;
    public String SubTopOnChannel;
    public String UmengAppID;
    public String UmengChannel;
    public String AndroidID;
    public String GameOriginChannel = "selbeza";
    public boolean isUmengLogEnabled = false;
    public boolean isEnableOAID = true;
    public boolean isSupportOAID = false;
    public String OAID = null;
    public boolean isEnableLog = true;
    public boolean isEnabledLogcat = false;
    public boolean useCustomProtocol = false;
    public boolean isEnableWriteLogToFile = false;
    public String SdkVersion = "2.1.2";
    public boolean isOneKeyDebug = false;
    public boolean isEnableTongDun = false; //是否使用同盾服务
    public boolean isPushLogEnable = false; // 推送日志是否开放
    public boolean isOtherPushEnable = false;
    public String MiPushAppId = null;
    public String MiPushAppKey = null;
    public String OppoAppKey = null;
    public String OppoAppSecret = null;
    /**
     * Sent as the adTp query value by AdConfig.requestAdConfig.
     */
    public String AdType = "appToponAdId";
    public boolean isReadSDCardUdid = false;
    public String CryptVersion = "1.1.0";
    public String BuildTime = "20220816_114316";
    public int AddictionAge = 0;
    public int mNotchHeight = -1;
    public boolean AccountStateCanToken = false;
    public String OneKeyAppID;
    public String PaypalClientId = "";
    public String UA = "HortorApk/h5app";
    public String AppLogKey = "";
    public Map<String, Object> mConversionDataMap = null;
}
