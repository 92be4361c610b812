/*
 * Routes rewarded-video ad requests arriving as Actions to the ad SDK (ATSDK). handlePreload and
 * handleShow read placementId from action.extra and ask AdTracker.resolveAdType for its type. Only
 * a "reward_video" type goes on to preloadCached or showCached; any other result answers the
 * caller with an error Action and logs a state. rewardCache, keyed by placementId, is shared with
 * RewardVideoAdWrapper: a wrapper adds itself when its ad finishes loading and removes itself when
 * shown. initSdk sets up the SDK, empties the cache and requests the ad config that the type
 * lookups read.
 */
package com.alipay.adbridge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATSDK;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.HashMap;

public class AdBridge {
    private static final String TAG = "AdvBridge";


    //缓存
    public static final HashMap<String, Object> rewardCache = new HashMap<>();

    /**
     * An empty or missing placementId is answered with onAdFailed and logged as STATE_FAIL. A
     * placement absent from the ad config map makes resolveAdType return null, and a mapped type
     * such as "banner" is not "reward_video"; both also get onAdFailed.
     */
    public static void handlePreload(Action action) {
        String placementId = SafeMap.transformTo(action.extra, "placementId",null);
        if(TextUtils.isEmpty(placementId)){
            AdTracker.respondWithError(action.action,AdTracker.CALLBACK_AD_FAILED,"placementId 为空",placementId);
            AdTracker.logAdState(AdTracker.STATE_FAIL,"placementId 为空");
            return;
        }
        String adShowTP =  AdTracker.resolveAdType(placementId);
        // The constant is on the left, so a null type from resolveAdType falls to the else branch
        // instead of throwing.
        if("reward_video".equals(adShowTP)){
            preloadCached(action);
        }else{
            AdTracker.respondWithError(action.action,AdTracker.CALLBACK_AD_FAILED,"广告类型为空",placementId);
            AdTracker.logAdState(AdTracker.STATE_FAIL,"广告类型为空");
        }
    }



    /**
     * SDK setup runs only when both the app id and the app key are non-null. Otherwise it is
     * skipped, but the cache is still cleared and the config is still requested.
     */
    public static void initSdk() {
        Activity context = AppSDK.getInstance().getActContext();
        if (AppSDK.getInstance().getAppSDKConfig().TopOnAppID != null && AppSDK.getInstance().getAppSDKConfig().TopOnAppKey != null) {
            ATSDK.setGDPRUploadDataLevel(context, 0);
            ATSDK.setNetworkLogDebug(AppSDK.getInstance().getAppSDKConfig().TopOnDebug);
            // The integration check runs only when the debug flag from the config is on.
            if (AppSDK.getInstance().getAppSDKConfig().TopOnDebug) {
                ATSDK.integrationChecking(AppSDK.getInstance().getActContext().getApplicationContext());
            }
            ATSDK.init(AppSDK.getInstance().getActContext(), AppSDK.getInstance().getAppSDKConfig().TopOnAppID, AppSDK.getInstance().getAppSDKConfig().TopOnAppKey);
            Log.d(TAG,"TopOnSDK版本"+ATSDK.getSDKVersionName());
            //渠道标记
            if (AppSDK.getInstance().getAppSDKConfig().TopOnChannel != null) {
                ATSDK.setChannel(AppSDK.getInstance().getAppSDKConfig().TopOnChannel);
                // A sub-channel is applied only inside the channel branch, so it is ignored when
                // no channel is set.
                if (AppSDK.getInstance().getAppSDKConfig().SubTopOnChannel != null) {
                    ATSDK.setSubChannel(AppSDK.getInstance().getAppSDKConfig().SubTopOnChannel);
                }
            }
        }
        // Emptying the cache drops wrappers that finished loading before this (re)initialization,
        // so later shows have to load again.
        rewardCache.clear();
        AppSDK.getInstance().getAdConfig().requestAdConfig("appToponAdId", null);
    }


    /**
     * Mirrors handlePreload, but failures use onRewardedVideoAdPlayFailed and STATE_SHOW_FAIL, and
     * the resolved type is logged first.
     */
    public static void handleShow(Action action) {
        String placementId = SafeMap.transformTo(action.extra, "placementId",null);
        if(TextUtils.isEmpty(placementId)){
            AdTracker.respondWithError(action.action,AdTracker.CALLBACK_PLAY_FAILED,"placementId 为空",placementId);
            AdTracker.logAdState(AdTracker.STATE_SHOW_FAIL,"placementId 为空");
            return;
        }
        String adShowTP =  AdTracker.resolveAdType(placementId);
        Log.d(TAG,"展示广告类型:"+adShowTP);
        if("reward_video".equals(adShowTP)){
            showCached(action);
        }else{
            AdTracker.logAdState(AdTracker.STATE_SHOW_FAIL,"广告类型为"+adShowTP);
            AdTracker.respondWithError(action.action,AdTracker.CALLBACK_PLAY_FAILED,"广告类型为空 为空",placementId);
        }
    }


    /**
     * A wrapper is in the cache only after its ad has loaded. On a cache miss the caller is told
     * the play failed and a preload is started, so a later show can find a cached ad.
     */
    public static void showCached(Action act) {
        String placementId = SafeMap.transformTo(act.extra, "placementId",null);
        RewardVideoAdWrapper cacheAd = (RewardVideoAdWrapper) rewardCache.get(placementId);
        if(cacheAd!=null){
            cacheAd.show();
        }else{
            AdTracker.respondWithError(act.action,AdTracker.CALLBACK_PLAY_FAILED,"placementId 为空",placementId);
            preloadCached(act);
            AdTracker.logAdState(AdTracker.STATE_SHOW_FAIL,"广告对象 为空");

        }
    }

    public static void clearCache(){
        rewardCache.clear();
    }

    /**
     * Reuses a cached wrapper if there is one. A new wrapper is not stored until its load
     * succeeds, so two preloads issued before a load completes each create their own wrapper.
     */
    public static void preloadCached(Action act){
        String placementId = SafeMap.transformTo(act.extra, "placementId",null);
        RewardVideoAdWrapper cacheAd = (RewardVideoAdWrapper) rewardCache.get(placementId);
        if (cacheAd == null) {
            cacheAd = new RewardVideoAdWrapper(act);
        }
        cacheAd.load();
    }

}
