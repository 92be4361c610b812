/*
 * Maps placementIds to ad config data and reports ad events. resolvePlacementId and resolveAdType
 * both look the placementId up in the AdData map held by AppSDK's ad config. logAdEvent and
 * logAdState build "sdk_ad" event maps for HTLogUtils. respondWithError sends an Action back
 * through ActionCenter. The STATE constants fill "ad_state", and the CALLBACK constants fill the
 * callbackName entry of responses.
 */
package com.alipay.adbridge;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.AdData;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.util.HashMap;

/**
 * 广告事件追踪工具，集中管理状态上报和回调响应。
 */
public class AdTracker {
    // 状态常量
    public static final String STATE_SUCCESS = "success";
    public static final String STATE_FAIL = "fail";
    public static final String STATE_SHOW_FAIL = "show_fail";
    public static final String STATE_CALL = "call";
    public static final String STATE_CLOSE = "close";
    /**
     * logAdEvent compares state with this value to decide whether to add the "top_activity" entry.
     */
    public static final String STATE_ACTIVITY = "actvity";

    // 回调名称常量
    public static final String KEY_CALLBACK_NAME = "callbackName";
    public static final String CALLBACK_AD_FAILED = "onAdFailed";
    public static final String CALLBACK_AD_LOADED = "onAdLoaded";
    public static final String CALLBACK_PLAY_START = "onRewardedVideoAdPlayStart";
    public static final String CALLBACK_PLAY_END = "onRewardedVideoAdPlayEnd";
    public static final String CALLBACK_PLAY_FAILED = "onRewardedVideoAdPlayFailed";
    public static final String CALLBACK_PLAY_CLICKED = "onRewardedVideoAdPlayClicked";
    public static final String CALLBACK_CLOSED = "onRewardedVideoAdClosed";
    public static final String CALLBACK_REWARD = "onReward";

    /**
     * 解析广告 ID：通过映射表（placementId → appToponAdId）。
     */
    public static String resolvePlacementId(String placementId) {
        // Returns the input unchanged when the config, the map or the entry is missing, so an
        // unmapped id is handed to the SDK as it is. A null input returns null.
        if (AppSDK.getInstance().getAdConfig() != null
                && AppSDK.getInstance().getAdConfig().getAdDataMap() != null
                && placementId != null) {
            AdData adData = AppSDK.getInstance().getAdConfig().getAdDataMap().get(placementId);
            if (adData != null) {
                Log.d("ad", "广告ID:" + adData.getAppToponAdId());
                return adData.getAppToponAdId();
            }
        }
        return placementId;
    }

    /**
     * 解析广告类型：通过映射表（placementId → adShowTp）。
     */
    public static String resolveAdType(String placementId) {
        // Unlike resolvePlacementId, this returns null on every miss. AdBridge treats null as a
        // type other than "reward_video".
        if (AppSDK.getInstance().getAdConfig() != null
                && AppSDK.getInstance().getAdConfig().getAdDataMap() != null
                && placementId != null) {
            AdData adData = AppSDK.getInstance().getAdConfig().getAdDataMap().get(placementId);
            if (adData != null) {
                return adData.getAdShowTp();
            }
        }
        return null;
    }

    /**
     * 带有 ATAdInfo 的广告事件上报（主路径，SDK 回调时使用）。
     */
    public static void logAdEvent(String state, AdError errorCode, ATAdInfo entity) {
        // The ad info fields are added only when entity is non-null, which is the case for the
        // show-side callbacks. state must be non-null, because equals is called on it.
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("ad_state", state);
        if (entity != null) {
            eventMap.put("ad_placeid", entity.getNetworkPlacementId());
            eventMap.put("ecpm", entity.getEcpm());
            eventMap.put("ad_channel", entity.getNetworkFirmId());
            eventMap.put("sdk_ad_type", entity.getTopOnAdFormat());
        }
        if (errorCode != null) {
            String desc = errorCode.getDesc();
            // A description longer than 2048 characters is cut to its first 2000. For example,
            // 3000 characters become 2000, while a 2048-character description is kept whole.
            eventMap.put("ad_callback", desc.length() > 2048 ? desc.substring(0, 2000) : desc);
        }
        if (state.equals(STATE_ACTIVITY)) {
            eventMap.put("top_activity", getTopActivityName());
        }
        HTLogUtils.htLogEvent("sdk_ad", eventMap, null);
    }

    /**
     * 简易状态上报（无 ATAdInfo，用于 handlePreload/handleShow 等非回调路径）。
     */
    public static void logAdState(String state, String callBack) {
        // The callback entry is left out when it is null or empty; RewardVideoAdWrapper.show
        // passes null.
        HashMap<String, Object> msgMap = new HashMap<>();
        msgMap.put("ad_state", state);
        if (!TextUtils.isEmpty(callBack)) {
            msgMap.put("ad_callback", callBack);
        }
        HTLogUtils.htLogEvent("sdk_ad", msgMap, null);
    }

    /**
     * 构建并发送错误响应。
     */
    public static void respondWithError(String action, String callbackName, String errMsg, String placementId) {
        // Builds a fresh Action each call, so error responses share no state with the wrapper's
        // reusable Action.
        HashMap<String, Object> response = new HashMap<>();
        response.put(KEY_CALLBACK_NAME, callbackName);
        response.put("errMsg", errMsg);
        response.put("placementId", placementId);
        Action fixedAction = new Action(action, 2, response);
        fixedAction.meta = new Action.ActionMeta(
                0,
                StrUtils.getString(0)
        );
        // errCode is read back from the meta set just above, so it is 0 and matches the meta.
        response.put("errCode", fixedAction.meta.errCode);
        ActionCenter.getInstance().responseActionToCaller(fixedAction);
    }

    /**
     * Takes the first entry of ActivityManager.getRunningTasks(1) and returns the class name of
     * its top activity.
     */
    private static String getTopActivityName() {
        Context context = AppSDK.getInstance().getActContext();
        ActivityManager mActivityManager = (ActivityManager) context
                .getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        return mActivityManager.getRunningTasks(1).get(0).topActivity.getClassName();
    }
}
