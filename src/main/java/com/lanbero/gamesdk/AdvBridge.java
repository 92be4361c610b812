/*
 * Routes ad requests that arrive as Action objects to the ATSDK reward-video API and sends each
 * outcome back through SDKBridge.callJS, naming the event in a "callbackName" entry of the reply's
 * data map. preloadAd and showAd look up the placement's ad type and ad-unit id in AppSDK's ad
 * config and dispatch on the type. A reward video is created and loaded in preloadRewardVideo,
 * stored in the static cacheAdvView under its ad-unit id once it has loaded, and taken from there
 * by showRewardVideo, so a show only goes ahead after a preload has finished loading. Extras
 * gathered in localExtra are attached to each ad before load and again before show, and selected
 * events are tracked as "sdk_ad" logs through reportADLog.
 */
package com.lanbero.gamesdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.AdData;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.util.HashMap;

/**
 * Holds only static state and methods, so the ad cache and the extras live as long as the class is
 * loaded and are shared by every caller.
 */
public class AdvBridge {
	private static final String TAG = "AdvBridge";
	// 用于缓存广告实例对象
	private static final HashMap<String, Object> cacheAdvView = new HashMap<>();

	/**
	 * Stays null until one of the three setters runs. When non-null it is handed to
	 * ATRewardVideoAd.setLocalExtra before every load and every show.
	 */
	private static HashMap<String, Object> localExtra = null;

	private static int gravity=-1;

	/**
	 * These strings are written as "ad_state" in reportADLog. ACTIVITY is also the state that
	 * makes the log include the current top activity name.
	 */
	private static final String SUCCESS = "success";
	private static final String FAIL = "fail";
	private static final String CLOSE = "close";
	private static final String CALL = "call";
	private static final String ACTIVITY = "actvity";

	/**
	 * Creates the extras map even when userId is null. A second call replaces the earlier
	 * "user_id" value.
	 */
	public static void setUserId(String userId){
		if(localExtra == null) localExtra = new HashMap<>();
		if (userId != null){
			localExtra.put("user_id", userId);
		}
	}

	public static void setUserCustomData(Object customData){
		if(localExtra == null) localExtra = new HashMap<>();
		if (customData != null){
			localExtra.put("user_custom_data", customData);
		}
	}

	/**
	 * If no extras exist yet, the caller's map object itself becomes localExtra, so later
	 * setUserId or setUserCustomData calls write into that same map. Otherwise entries are merged
	 * with putAll, and new values win on duplicate keys. A null argument on an empty store leaves
	 * localExtra null.
	 */
	public static void setLocalExtra(HashMap<String, Object> extra){
		if(localExtra==null) {
			localExtra = extra;
		}else {
			if (extra != null){
				localExtra.putAll(extra);
			}
		}
	}

	// 预加载广告
	public static void preloadAd(Action action) {
		// placementId is read from action.extra. A null placementId, or a placement with no
		// configured type, ends in an onAdFailed reply. Otherwise the call is dispatched on the
		// type string from getAdvType.
		String placementId = SafeMap.transformTo(action.extra,"placementId",null);
		if(placementId!=null){
			String advType = getAdvType(placementId);
			if(advType!=null){
				Log.d(TAG, "预加载广告类型:"+advType);
				if(advType.equals("banner")){
					preloadBannerAd(action);
				}else if(advType.equals("reward_video")){
					preloadRewardVideo(action);
				}else if(advType.equals("interstitial")){
					preloadInterstitialAd(action);
				}else if(advType.equals("app_native")){
					// For app_native and app_interstitial nothing is loaded. onAdLoaded with code
					// 0 is sent back straight away, and errCode is copied from meta into data so
					// the JS side sees it in the payload as well.
					HashMap<String,Object> data = new HashMap<>();
					data.put("callbackName","onAdLoaded");
					data.put("placementId",placementId);
					Action action1 = new Action(action.action, action.tag, data);
					action1.meta = new Action.ActionMeta(0, StrUtils.getString(0));
					data.put("errCode",action1.meta.errCode);
					SDKBridge.callJS(action1);
				}else if(advType.equals("app_interstitial")){
					HashMap<String,Object> data = new HashMap<>();
					data.put("callbackName","onAdLoaded");
					data.put("placementId",placementId);
					Action action1 = new Action(action.action, action.tag, data);
					action1.meta = new Action.ActionMeta(0, StrUtils.getString(0));
					data.put("errCode",action1.meta.errCode);
					SDKBridge.callJS(action1);
				}
			}else{ //广告类型为空
				// getAdvType returns null when the ad config or its data map is missing, or when
				// the map has no entry for this placementId. All of these are reported as
				// ERROR_INVALID_AD.
				HashMap<String,Object> data = new HashMap<>();
				data.put("callbackName","onAdFailed");
				data.put("errMsg","广告类型为空");
				data.put("placementId",placementId);
				Action action1 = new Action(action.action, action.tag, data);
				action1.meta = new Action.ActionMeta(StrConst.ERROR_INVALID_AD, StrUtils.getString(StrConst.ERROR_INVALID_AD));
				data.put("errCode",action1.meta.errCode);
				SDKBridge.callJS(action1);
			}
		}else{ //placementId为空
			HashMap<String,Object> data = new HashMap<>();
			data.put("callbackName","onAdFailed");
			data.put("errMsg","placementId 为空");
			Action action1 = new Action(action.action, action.tag, data);
			action1.meta = new Action.ActionMeta(StrConst.ERROR_INVALID_AD, StrUtils.getString(StrConst.ERROR_INVALID_AD));
			data.put("errCode",action1.meta.errCode);
			SDKBridge.callJS(action1);
		}
	}

	// 展示广告
	public static void showAd(Action action) {
		// Follows the same lookup and routing as preloadAd, but sends the type to the show methods
		// instead of the preload methods.
		String placementId = SafeMap.transformTo(action.extra,"placementId",null);
		if(placementId!=null){
			String advType = getAdvType(placementId);
			if(advType!=null){
				Log.d(TAG, "展示广告类型:"+advType);
				if(advType.equals("banner")){
					showBannerAd(action);
				}else if(advType.equals("reward_video")){
					showRewardVideo(action);
				}else if(advType.equals("interstitial")){
					showInterstitialAd(action);
				}else if(advType.equals("app_native")){
					// For the app_* types the show request is answered with an onAdLoaded reply
					// carrying code 0, not with a show event.
					HashMap<String,Object> data = new HashMap<>();
					data.put("callbackName","onAdLoaded");
					data.put("placementId",placementId);
					Action action1 = new Action(action.action, action.tag, data);
					action1.meta = new Action.ActionMeta(0, StrUtils.getString(0));
					data.put("errCode",action1.meta.errCode);
					SDKBridge.callJS(action1);
				}else if(advType.equals("app_interstitial")){
					HashMap<String,Object> data = new HashMap<>();
					data.put("callbackName","onAdLoaded");
					data.put("placementId",placementId);
					Action action1 = new Action(action.action, action.tag, data);
					action1.meta = new Action.ActionMeta(0, StrUtils.getString(0));
					data.put("errCode",action1.meta.errCode);
					SDKBridge.callJS(action1);
				}
			}else{ //广告类型为空
				HashMap<String,Object> data = new HashMap<>();
				data.put("callbackName","onAdFailed");
				data.put("errMsg","广告类型为空");
				data.put("placementId",placementId);
				Action action1 = new Action(action.action, action.tag, data);
				action1.meta = new Action.ActionMeta(StrConst.ERROR_INVALID_AD, StrUtils.getString(StrConst.ERROR_INVALID_AD));
				data.put("errCode",action1.meta.errCode);
				SDKBridge.callJS(action1);
			}
		}else{ //placementId为空
			HashMap<String,Object> data = new HashMap<>();
			data.put("callbackName","onAdFailed");
			data.put("errMsg","placementId 为空");
			Action action1 = new Action(action.action, action.tag, data);
			action1.meta = new Action.ActionMeta(StrConst.ERROR_INVALID_AD, StrUtils.getString(StrConst.ERROR_INVALID_AD));
			SDKBridge.callJS(action1);
		}
	}

	public static void preloadInterstitialAd(Action act){
	}
	public static void cleanCacheAdv(){
		// After this, every showRewardVideo call fails with the not-ready reply until that ad unit
		// has been preloaded again.
		cacheAdvView.clear();
	}
	public static void preloadBannerAd(Action act){
	}

	public static void hideBannerAd(Action act){
	}
	public static void hideBannerAd(Activity context, String placementId){
	}
	public static void showBannerAd(Action act){
	}

	public static void showInterstitialAd(Action act){
	}

	//TopOn 初始化
	public static void initAdvTopon() {
		// The SDK is initialised only when both the app ID and the app key are configured. The
		// cache is still cleared and the ad config is still requested when they are not.
		if (AppSDK.getInstance().getAppSDKConfig().TopOnAppID != null && AppSDK.getInstance().getAppSDKConfig().TopOnAppKey != null){
			ATSDK.init(AppSDK.getInstance().getActContext(),  AppSDK.getInstance().getAppSDKConfig().TopOnAppID, AppSDK.getInstance().getAppSDKConfig().TopOnAppKey);
			ATSDK.setNetworkLogDebug(AppSDK.getInstance().getAppSDKConfig().TopOnDebug);
			// The integration check runs only in debug mode.
			if (AppSDK.getInstance().getAppSDKConfig().TopOnDebug) ATSDK.integrationChecking(AppSDK.getInstance().getActContext().getApplicationContext());
			Log.d(TAG, "TopOnSDK版本" + ATSDK.getSDKVersionName());
			//设置渠道号
			if (AppSDK.getInstance().getAppSDKConfig().TopOnChannel != null){
				// A sub-channel is applied only when a main channel is also set.
				ATSDK.setChannel(AppSDK.getInstance().getAppSDKConfig().TopOnChannel);
				if (AppSDK.getInstance().getAppSDKConfig().SubTopOnChannel != null){
					ATSDK.setSubChannel(AppSDK.getInstance().getAppSDKConfig().SubTopOnChannel);
				}
			}
		}

		// Ads cached before a re-initialisation are dropped and must be preloaded again.
		cacheAdvView.clear();
		// 请求配置
		AppSDK.getInstance().getAdConfig().requestAdConfig(null);
	}

	//获取广告类型
	private static String getAdvType(String placementID){
		// Returns the AdData show type, such as "banner" or "reward_video", or null for any
		// missing link in the lookup chain.
		String advType=null;
		if(AppSDK.getInstance().getAdConfig() != null
			&& AppSDK.getInstance().getAdConfig().getAdDataMap() != null
			&& placementID != null
		){
			// Every value in the ad data map must be an AdData, otherwise this cast throws
			// ClassCastException.
			AdData data = (AdData) AppSDK.getInstance().getAdConfig().getAdDataMap().get(placementID);
			if (data != null) {
				advType = data.getAdShowTp();
			}
		}
		return advType;
	}
	//获取广告id
	private static String getAdvId(String placementID){
		// The returned ad-unit id is both the ATRewardVideoAd unit id and the cacheAdvView key. It
		// is null under the same conditions as in getAdvType.
		String advId = null;
		if (AppSDK.getInstance().getAdConfig() != null
			&& AppSDK.getInstance().getAdConfig().getAdDataMap() != null
			&& placementID != null
		) {
			AdData data = (AdData) AppSDK.getInstance().getAdConfig().getAdDataMap().get(placementID);
			if(data!=null){
				Log.d(TAG, "广告ID:" + data.getAppToponAdId());
				advId = data.getAppToponAdId();
			}
		}
		return advId;
	}

	public static void preloadRewardVideo(Action act){
		// When act is null, placementId is missing or the placement has no ad-unit id, the method
		// returns without sending any reply to the JS side.
		if(act!=null){
			final String placementId = SafeMap.transformTo(act.extra, "placementId", null);
			final String advId = getAdvId(placementId);
			if (placementId != null && advId != null){
				final HashMap<String,Object> data = new HashMap<>();
				// Every listener callback below reuses this one Action and data map. Each event
				// therefore overwrites callbackName, and fields set by an earlier event, such as
				// errMsg after a failure, remain in later replies.
				final Action returnAction = new Action(act.action, 2, data);
				returnAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
				data.put("errCode", returnAction.meta.errCode);
				// This key is spelled "placementID". The callbacks later add "placementId", so a
				// reply carries both keys.
				data.put("placementID", placementId);

				// Only load results are expected through this listener, because showRewardVideo
				// puts its own listener on the cached ad before it shows it.
				preloadRewardVideo(AppSDK.getInstance().getActContext(), advId, new ATRewardVideoListener() {
					//当视频缓存成功时调用。
					@Override
					public void onRewardedVideoAdLoaded() {
						Log.d(TAG,"onRewardedVideoAdLoaded");
						data.put("callbackName", "onAdLoaded");
						data.put("placementId", placementId);
						SDKBridge.callJS(returnAction);
					}
					//加载失败时调用，事件回调方法中可以携带错误信息，方便开发者跟踪分析广告失败的具体原因。
					@Override
					public void onRewardedVideoAdFailed(AdError adError) {
						Log.d(TAG,"onRewardedVideoAdFailed: code="+adError.printStackTrace());
						data.put("callbackName", "onAdFailed");
						data.put("placementId", placementId);
						// Replaces the initial errCode of 0 with the SDK's code, so the JS side
						// can tell the failure apart from a success.
						data.put("errCode", adError.getCode());
						data.put("errMsg", adError.printStackTrace());
						SDKBridge.callJS(returnAction);
					}

					//当视频开始播放时调用(包括重复播放)。
					@Override
					public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
						Log.d(TAG,"onRewardedVideoAdPlayStart");
						data.put("callbackName", "onRewardedVideoAdPlayStart");
						data.put("placementId", placementId);
						SDKBridge.callJS(returnAction);
					}
					//当视频播放结束时调用(包括在试玩或者第三方deeplink等情况下，广告落地页被用户关闭)。
					@Override
					public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
						Log.d(TAG,"onRewardedVideoAdPlayEnd");
						data.put("callbackName", "onRewardedVideoAdPlayEnd");
						data.put("placementId", placementId);
						SDKBridge.callJS(returnAction);
					}
					//当视频播放失败时回调
					@Override
					public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
						Log.d(TAG,"onRewardedVideoAdPlayFailed: code="+adError.getCode()+ " | desc="+adError.getDesc());
						data.put("callbackName", "onRewardedVideoAdPlayFailed");
						data.put("placementId", placementId);
						data.put("errCode", adError.getCode());
						data.put("errMsg", adError.getDesc());
						SDKBridge.callJS(returnAction);
					}
					//当视频关闭时调用
					@Override
					public void onRewardedVideoAdClosed(ATAdInfo entity) {
						Log.d(TAG,"onRewardedVideoAdClosed");
						data.put("callbackName", "onRewardedVideoAdClosed");
						data.put("placementId", placementId);
						SDKBridge.callJS(returnAction);
					}
					//当视频播放中用户点击时调用
					@Override
					public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
						Log.d(TAG,"onRewardedVideoAdPlayClicked");
						data.put("callbackName", "onRewardedVideoAdPlayClicked");
						data.put("placementId", placementId);
						SDKBridge.callJS(returnAction);
					}
					//当视频播放完成后调用，如果您的应用逻辑或广告代码位配置要求发放奖励，则可以在此回调中下发奖励。
					@Override
					public void onReward(ATAdInfo entity) {
						Log.d(TAG,"onReward");
						data.put("callbackName", "onReward");
						data.put("placementId", placementId);
						SDKBridge.callJS(returnAction);
					}
				});
			}
		}
	}

	public static void preloadRewardVideo(final Activity context, final String advId, final ATRewardVideoListener rewardCallback){
		// An ad already loaded for this unit is reused. Otherwise a new ATRewardVideoAd is built
		// for the unit id.
		ATRewardVideoAd ad = SafeMap.transformTo(cacheAdvView, advId, null);
		if (ad == null){
			ad = new ATRewardVideoAd(context,advId);
		}
		// A final reference is needed so the anonymous listener can put this exact instance into
		// the cache.
		final ATRewardVideoAd finalRewardVideoAd = ad;
		ad.setAdListener(new ATRewardVideoListener() {

			@Override
			public void onRewardedVideoAdLoaded() {
				if(rewardCallback != null) rewardCallback.onRewardedVideoAdLoaded();
				// The wrapped callback runs before the put, so the ad enters the cache only after
				// the JS side has been told it loaded.
				cacheAdvView.put(advId, finalRewardVideoAd);

			}

			@Override
			public void onRewardedVideoAdFailed(AdError adError) {
				if(rewardCallback != null) rewardCallback.onRewardedVideoAdFailed(adError);
				// A load failure is logged as FAIL with the error but without ad info.
				AdvBridge.reportADLog(FAIL,adError,null);
			}

			@Override
			public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
				if(rewardCallback != null) rewardCallback.onRewardedVideoAdPlayStart(entity);
			}

			@Override
			public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
				if(rewardCallback != null) rewardCallback.onRewardedVideoAdPlayEnd(entity);
			}

			@Override
			public void onRewardedVideoAdPlayFailed(AdError errorInfo, ATAdInfo entity) {
				if(rewardCallback != null) rewardCallback.onRewardedVideoAdPlayFailed(errorInfo, entity);
			}

			@Override
			public void onRewardedVideoAdClosed(ATAdInfo entity) {
				if(rewardCallback != null) rewardCallback.onRewardedVideoAdClosed(entity);
			}

			@Override
			public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
				if(rewardCallback != null) rewardCallback.onRewardedVideoAdPlayClicked(entity);
			}

			@Override
			public void onReward(ATAdInfo entity) {
				if(rewardCallback != null) rewardCallback.onReward(entity);
			}
		});
		if (localExtra != null) ad.setLocalExtra(localExtra);
		// The result arrives later through the listener set above.
		ad.load();
	}

	//展示激励视频广告
	public static void showRewardVideo(final Action act){
		if(act!=null){
			// Unlike the preload path, this goes ahead with only a placementId, and a null advId
			// is passed through to the show overload.
			final String placementId = SafeMap.transformTo(act.extra, "placementId", null);
			final String advId = getAdvId(placementId);
			if (placementId != null){
				final HashMap<String,Object> data = new HashMap<>();
				final Action returnAction = new Action(act.action, 2, data);
				returnAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
				// errCode starts at 0 and is overwritten only by the failure callbacks.
				data.put("errCode", returnAction.meta.errCode);
				data.put("placementId", placementId);

				showRewardVideo(AppSDK.getInstance().getActContext(), advId, new ATRewardVideoListener() {
					//当视频缓存成功时调用。
					@Override
					public void onRewardedVideoAdLoaded() {
						Log.d(TAG,"onRewardedVideoAdLoaded");
						data.put("callbackName", "onRewardedVideoAdLoaded");
						SDKBridge.callJS(returnAction);
					}
					//加载失败时调用，事件回调方法中可以携带错误信息，方便开发者跟踪分析广告失败的具体原因。
					@Override
					public void onRewardedVideoAdFailed(AdError adError) {
						Log.d(TAG,"onRewardedVideoAdFailed: code="+adError.getCode()+ " | desc="+adError.getDesc());
						data.put("callbackName", "onRewardedVideoAdFailed");
						data.put("errCode", adError.getCode());
						data.put("errMsg", adError.getDesc());
						SDKBridge.callJS(returnAction);
					}

					//当视频开始播放时调用(包括重复播放)。
					@Override
					public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
						Log.d(TAG,"onRewardedVideoAdPlayStart");
						data.put("callbackName", "onRewardedVideoAdPlayStart");
						SDKBridge.callJS(returnAction);
					}
					//当视频播放结束时调用(包括在试玩或者第三方deeplink等情况下，广告落地页被用户关闭)。
					@Override
					public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
						Log.d(TAG,"onRewardedVideoAdPlayEnd");
						data.put("callbackName", "onRewardedVideoAdPlayEnd");
						SDKBridge.callJS(returnAction);
					}
					//当视频播放失败时回调
					@Override
					public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
						// Both arguments are null when showRewardVideo itself reports that the ad
						// is not cached or not ready. Example: showing before any preload sends
						// callbackName "onRewardedVideoAdPlayFailed", errCode "-1" as a String and
						// errMsg "isAdReady false". Real SDK failures carry the SDK's code
						// instead.
						if(adError!=null && entity!=null) {
							Log.d(TAG, "onRewardedVideoAdPlayFailed: code=" + adError.getCode() + " | desc=" + adError.getDesc());
							data.put("callbackName", "onRewardedVideoAdPlayFailed");
							data.put("errCode", adError.getCode());
							data.put("errMsg", adError.getDesc());
						}else
						{
							data.put("callbackName", "onRewardedVideoAdPlayFailed");
							data.put("errCode","-1");
							data.put("errMsg","isAdReady false");
						}
						SDKBridge.callJS(returnAction);
					}
					//当视频关闭时调用
					@Override
					public void onRewardedVideoAdClosed(ATAdInfo entity) {
						Log.d(TAG,"onRewardedVideoAdClosed");
						data.put("callbackName", "onRewardedVideoAdClosed");
						SDKBridge.callJS(returnAction);
					}
					//当视频播放中用户点击时调用
					@Override
					public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
						Log.d(TAG,"onRewardedVideoAdPlayClicked");
						data.put("callbackName", "onRewardedVideoAdPlayClicked");
						SDKBridge.callJS(returnAction);
					}
					//当视频播放完成后调用，如果您的应用逻辑或广告代码位配置要求发放奖励，则可以在此回调中下发奖励。
					@Override
					public void onReward(ATAdInfo entity) {
						Log.d(TAG,"onReward");
						data.put("callbackName", "onReward");
						// Sends a user property "sdk_total_ad" with value 1 on each granted
						// reward, before the JS side is notified.
						HTLogUtils.htLogAddUserProperty("sdk_total_ad",1);
						SDKBridge.callJS(returnAction);
					}
				});
			}
		}

	}

	public static void showRewardVideo(Activity context, String advId, final ATRewardVideoListener rewardCallback){
		// This is a second reference to the same cache map, not a copy, so the remove below
		// changes cacheAdvView.
		final HashMap<String, Object> finalCacheAdvView = cacheAdvView;
		ATRewardVideoAd ad = SafeMap.transformTo(finalCacheAdvView, advId, null);
		// No load is attempted here. The caller gets the null/null play failure at once, and
		// nothing is logged.
		if (ad == null) {
			// 广告未预加载，按未就绪处理
			if (rewardCallback != null)
			{
				rewardCallback.onRewardedVideoAdPlayFailed(null,null);
			}
			return;
		}
		// Replaces the listener set at load time, so play, close and reward events from now on
		// reach this callback and are logged.
		ad.setAdListener(new ATRewardVideoListener() {


			@Override
			public void onRewardedVideoAdLoaded() {
				if(rewardCallback != null) rewardCallback.onRewardedVideoAdLoaded();
			}

			@Override
			public void onRewardedVideoAdFailed(AdError adError) {
				if(rewardCallback != null) rewardCallback.onRewardedVideoAdFailed(adError);
			}

			@Override
			public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
				if(rewardCallback != null) rewardCallback.onRewardedVideoAdPlayStart(entity);
				// Play start is logged with the ACTIVITY state, which adds the current top
				// activity name to the log.
				AdvBridge.reportADLog(ACTIVITY,null,entity);
			}

			@Override
			public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
				if(rewardCallback != null) rewardCallback.onRewardedVideoAdPlayEnd(entity);
			}

			@Override
			public void onRewardedVideoAdPlayFailed(AdError errorInfo, ATAdInfo entity) {
				if(rewardCallback != null) rewardCallback.onRewardedVideoAdPlayFailed(errorInfo, entity);
				AdvBridge.reportADLog(FAIL,errorInfo,entity);
			}

			@Override
			public void onRewardedVideoAdClosed(ATAdInfo entity) {
				if(rewardCallback != null) rewardCallback.onRewardedVideoAdClosed(entity);
				AdvBridge.reportADLog(CLOSE,null,entity);
			}

			@Override
			public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
				if(rewardCallback != null) rewardCallback.onRewardedVideoAdPlayClicked(entity);
			}

			@Override
			public void onReward(ATAdInfo entity) {
				if(rewardCallback != null) rewardCallback.onReward(entity);
				AdvBridge.reportADLog(SUCCESS,null,entity);
			}

		});
		if (localExtra != null) ad.setLocalExtra(localExtra);
		// Order matters here: the ad is shown, then removed from the cache so it is used only
		// once, then a CALL log without ad info is sent. The next show for this unit needs a fresh
		// preload.
		if (ad.isAdReady()) {
			ad.show(context);
			finalCacheAdvView.remove(advId);
			AdvBridge.reportADLog(CALL,null,null);
		}else{
			// When the ad is cached but not ready it stays in the cache, and the caller gets the
			// same null/null failure used for an ad that was never cached.
			if (rewardCallback != null)
			{
				rewardCallback.onRewardedVideoAdPlayFailed(null,null);
			}
		}
	}

	private static void reportADLog(String state,AdError adError,ATAdInfo entity){
		// Builds a "track" event named "sdk_ad" whose extra map always holds "ad_state".
		HTLog log = new HTLog();
		log.eventName = "sdk_ad";
		log.eventType = "track";
		log.extra = new HashMap<>();
		log.extra.put("ad_state",state);

		// Ad details are added only when the SDK supplied an ATAdInfo. The CALL and load-failure
		// logs have none.
		if(entity!=null) {
			log.extra.put("ad_placeid", entity.getNetworkPlacementId());//广告位id
			log.extra.put("ecpm",entity.getEcpm());//价格
			log.extra.put("ad_channel", entity.getNetworkFirmId());//获得广告的渠道
			log.extra.put("sdk_ad_type",entity.getTopOnAdFormat());//代码位adsource类型
		}
		if(adError!=null) {
			String desc = adError.getDesc();
			// Descriptions longer than 2048 characters are cut to their first 2000. A
			// 3000-character description becomes 2000 characters, while one of exactly 2048 is
			// kept whole.
			if(desc.length()>2048)
				desc = desc.substring(0,2000);
			log.extra.put("ad_callback", desc);
		}

		if(state.equals(ACTIVITY))
			log.extra.put("top_activity",getCurrentActivityName());

		// The null second argument passes no callback.
		SDKBridge.reportLog(log,null);
	}

	private static String getCurrentActivityName(){
		// Asks ActivityManager for at most one running task and returns the class name of that
		// task's top activity.
		ActivityManager mActivityManager = (ActivityManager)AppSDK.getInstance().getActContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo cinfo =mActivityManager.getRunningTasks(1).get(0);
		ComponentName runningActivity = cinfo.topActivity;
		return runningActivity.getClassName();
	}

	private static void hideLoading(Activity context){
		// SDKBridge.hideLoading is posted to the activity's UI thread, so the caller can be on any
		// thread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDKBridge.hideLoading();
			}
		});
	}


}
