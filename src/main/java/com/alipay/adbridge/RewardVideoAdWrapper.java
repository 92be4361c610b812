/*
 * Wraps one rewarded video ad for one placementId and reports its lifecycle to the caller. The
 * constructor resolves the SDK slot id, creates an ATRewardVideoAd that uses the listener, and
 * prepares one reusable response Action whose extra carries errCode and placementId. load, show
 * and every listener callback set action.action ("preload_ad" or "show_ad") and callbackName in
 * that same extra, then send it through ActionCenter. Because of this, each response overwrites
 * the previous callbackName. The wrapper enters AdBridge.rewardCache when its ad loads and leaves
 * it when shown.
 */
package com.alipay.adbridge;

import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.util.HashMap;

public class RewardVideoAdWrapper {

    /**
     * The caller's id, used as the rewardCache key and echoed in responses; the SDK receives the
     * resolved slot id instead.
     */
    public String placementId;
    public String adTypeName = "RewardVideo";
    /**
     * Stays null when the resolved slot id is empty.
     */
    public ATRewardVideoAd rewardVideoAd;
    /**
     * One Action is shared by every response from this wrapper, so its extra accumulates
     * callbackName across calls.
     */
    public Action action;

    public RewardVideoAdWrapper(Action actIn) {
        placementId = SafeMap.transformTo(actIn.extra, "placementId",null);
        String slotId = AdTracker.resolvePlacementId(placementId);
        if(!TextUtils.isEmpty(slotId)){
            // The listener field's initializer has already run when the constructor body starts,
            // so setAdListener receives a non-null listener even though the field is declared
            // further down.
            rewardVideoAd = new ATRewardVideoAd(AppSDK.getInstance().getActContext(),slotId);
            rewardVideoAd.setAdListener(listener);
        }
        HashMap<String, Object> extra = new HashMap<>();
        // The caller's action name is copied here, but load, show and the callbacks replace it
        // before sending.
        action = new Action(actIn.action ,2,extra);
        action.meta = new Action.ActionMeta(0, StrUtils.getString(0));
        extra.put("errCode",  0);
        extra.put("placementId",placementId);
    }


    /**
     * The empty-slot check is the same one that decided whether rewardVideoAd was created. When it
     * fails, onAdFailed is sent and the SDK is not touched.
     */
    public void load() {
        action.action = "preload_ad";
        if(TextUtils.isEmpty(AdTracker.resolvePlacementId(placementId))){
            action.extra.put(AdTracker.KEY_CALLBACK_NAME, AdTracker.CALLBACK_AD_FAILED);
            action.action = "preload_ad";
            ActionCenter.getInstance().responseActionToCaller(action);
            return;
        }
        HashMap<String,Object> param = new HashMap<>();
        rewardVideoAd.setLocalExtra(param);
        // The result arrives asynchronously through onRewardedVideoAdLoaded or
        // onRewardedVideoAdFailed.
        rewardVideoAd.load();
    }

    public void show(){
        action.action = "show_ad";
        // Shows the ad only when the SDK reports it ready.
        if(rewardVideoAd!=null && rewardVideoAd.isAdReady()){
            rewardVideoAd.show(AppSDK.getInstance().getActContext());
            // Removing the wrapper from the cache at show time makes the next showCached miss and
            // start a fresh preload.
            AdBridge.rewardCache.remove(placementId);
            AdTracker.logAdState(AdTracker.STATE_CALL,null);
        } else {
            // When the ad is not ready, the caller gets onRewardedVideoAdPlayFailed and a reload
            // is started at once.
            action.extra.put(AdTracker.KEY_CALLBACK_NAME, AdTracker.CALLBACK_PLAY_FAILED);
            ActionCenter.getInstance().responseActionToCaller(action);
            rewardVideoAd.load();
            AdTracker.logAdState(AdTracker.STATE_SHOW_FAIL,"广告没有ready");
        }
    }


   /**
    * Each callback sends the same Action with a new callbackName. Load outcomes use "preload_ad"
    * and playback events use "show_ad".
    */
   private ATRewardVideoListener listener = new ATRewardVideoListener() {
       // The reward callback is sent to the caller before the success event is logged.
       @Override
       public void onReward(ATAdInfo entity) {  // 发奖
           action.action = "show_ad";
           action.extra.put(AdTracker.KEY_CALLBACK_NAME, AdTracker.CALLBACK_REWARD);
           ActionCenter.getInstance().responseActionToCaller(action);
           AdTracker.logAdEvent(AdTracker.STATE_SUCCESS,null,entity);
       }

       @Override
       public void onRewardedVideoAdClosed(ATAdInfo entity) {  // 广告Close
           action.action = "show_ad";
           action.extra.put(AdTracker.KEY_CALLBACK_NAME, "onRewardedVideoAdClosed");
           ActionCenter.getInstance().responseActionToCaller(action);
           AdTracker.logAdEvent(AdTracker.STATE_CLOSE,null,entity);
       }

       // Load failures log the AdError description (truncated by logAdEvent) without ad info.
       @Override
       public void onRewardedVideoAdFailed(AdError errorCode) {  // 广告请求失败
           action.action = "preload_ad";
           action.extra.put(AdTracker.KEY_CALLBACK_NAME, AdTracker.CALLBACK_AD_FAILED);
           ActionCenter.getInstance().responseActionToCaller(action);
           AdTracker.logAdEvent(AdTracker.STATE_FAIL,errorCode,null);
       }

       // The wrapper is cached only after the loaded response is sent. RewardVideoAdWrapper.this
       // is the wrapper, not the anonymous listener.
       @Override
       public void onRewardedVideoAdLoaded() {  // 广告加载完毕

           action.action = "preload_ad";
           action.extra.put(AdTracker.KEY_CALLBACK_NAME, AdTracker.CALLBACK_AD_LOADED);
           ActionCenter.getInstance().responseActionToCaller(action);
           AdBridge.rewardCache.put(placementId, RewardVideoAdWrapper.this);
       }

       @Override
       public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {  // 广告点击
           action.action = "show_ad";
           action.extra.put(AdTracker.KEY_CALLBACK_NAME, "onRewardedVideoAdPlayClicked");
           ActionCenter.getInstance().responseActionToCaller(action);
       }

       @Override
       public void onRewardedVideoAdPlayEnd(ATAdInfo entity) { // 广告播放结束
           action.action = "show_ad";
           action.extra.put(AdTracker.KEY_CALLBACK_NAME,"onRewardedVideoAdPlayEnd");
           ActionCenter.getInstance().responseActionToCaller(action);
       }

       // Playback failure logs both the error and the ad info under STATE_SHOW_FAIL.
       @Override
       public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {  // 广告展示失败
           action.extra.put(AdTracker.KEY_CALLBACK_NAME, AdTracker.CALLBACK_PLAY_FAILED);
           action.action = "show_ad";
           ActionCenter.getInstance().responseActionToCaller(action);
           AdTracker.logAdEvent(AdTracker.STATE_SHOW_FAIL,errorCode,entity);
       }

       // STATE_ACTIVITY makes logAdEvent also record the current top activity name.
       @Override
       public void onRewardedVideoAdPlayStart(ATAdInfo entity) {  // 广告展示
           action.action = "show_ad";
           action.extra.put(AdTracker.KEY_CALLBACK_NAME,"onRewardedVideoAdPlayStart");
           ActionCenter.getInstance().responseActionToCaller(action);
           AdTracker.logAdEvent(AdTracker.STATE_ACTIVITY,null,entity);
       }
   };
}
