/*
 * Base for an ad placement that answers its caller with lifecycle callbacks and logs matching
 * "sdk_ad" tracking events. The constructor reads placementId and adId from the incoming action
 * and builds one returnAction that carries them. Every later call reuses and mutates that same
 * action. normalCallback and errorCallback set callbackName, add an encoded param for errors, and
 * send returnAction through ActionCenter. normalCallback always logs an event, while errorCallback
 * logs one only for play errors.
 */
package com.lanbero.gamesdk.common;

import android.app.ActivityManager;
import android.content.Context;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class AdBase {
    /**
     * handlerEvent writes these values into the tracking map as ad_state.
     */
    private static final String ACTIVITY = "actvity";
    private static final String CALL = "call";
    private static final String CLOSE = "close";
    private static final String FAIL = "fail";
    private static final String SUCCESS = "success";
    /**
     * These callback names are sent to the caller as callbackName. They are final fields set from
     * literals, which makes them constants that can serve as case labels in handlerEvent.
     */
    public final String AD_START_LOAD = "yh_startLoad";
    public final String AD_LOAD_SUCCESS = "yh_loadSuccess";
    public final String AD_LOAD_FAILED = "yh_loadFailed";
    public final String AD_CLICK = "yh_click";
    public final String AD_READY_SHOW = "yh_ready_show";
    public final String AD_PLAY_START = "yh_adStart";
    public final String AD_PLAY_ERROR = "yh_adPlayError";
    public final String AD_PLAY_FINISH = "yh_adFinish";
    public final String AD_CLOSE = "yh_adClose";
    public final String AD_REWARD = "yh_adReward";
    public String ad_channel;
    public String mAdId;
    public String placementID;
    public Action returnAction;

    /**
     * 构造函数
     */
    public AdBase(Action act) {
        placementID = SafeMap.transformTo(act.extra, "placementId", "");
        mAdId = SafeMap.transformTo(act.extra, "adId", "");

        HashMap<String, Object> extra = new HashMap<>();
        // One return action is built here and reused for every response, so callbackName and param
        // reflect the most recent callback.
        returnAction = new Action(act.action, 2, extra);
        Action.ActionMeta meta = new Action.ActionMeta(0, StrUtils.getString(0));
        returnAction.meta = meta;
        returnAction.extra.put("placementId", placementID);
        returnAction.extra.put("adId", mAdId);
    }

    /**
     * 获取当前栈顶Activity的类名
     */
    private String getCurrentActivityName() {
        final Context context = AppSDK.getInstance().getActContext().getApplicationContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
        return runningTaskInfo.get(0).topActivity.getClassName();
    }

    /**
     * 处理埋点数据
     */
    private void handlerEvent(String type, String... msg) {
        HashMap<String, Object> ad_map = new HashMap<String, Object>();
        ad_map.put("ad_placeid", placementID);
        ad_map.put("ad_id", mAdId);
        ad_map.put("ad_channel", ad_channel);
        ad_map.put("sdk_ad_type", "rewardAd");
        // Only ready-show, play-start, reward, error and finish set ad_state. Any other name, such
        // as yh_click, is still logged, but without ad_state.
        switch (type) {
            case AD_READY_SHOW:
                ad_map.put("ad_state", CALL);
                break;
            case AD_PLAY_START:
                ad_map.put("ad_state", ACTIVITY);
                ad_map.put("top_activity", getCurrentActivityName());
                break;
            case AD_REWARD:
                ad_map.put("ad_state", SUCCESS); //完成播放
                break;
            case AD_PLAY_ERROR:
                ad_map.put("ad_state", FAIL);
                // Only this case reads msg, so AD_PLAY_ERROR must arrive with a message, which
                // errorCallback supplies.
                ad_map.put("ad_callback", msg[0]);
                break;
            case AD_PLAY_FINISH:
                ad_map.put("ad_state", CLOSE);
                break;
        }
        HTLogUtils.htLogEvent("sdk_ad", ad_map, null);
    }

    /**
     * 错误回调
     */
    public void errorCallback(String callBackName, int code, String errorMessage) {
        returnAction.extra.put("callbackName", callBackName);
        Action.ActionMeta meta = new Action.ActionMeta(code, errorMessage);
        // An ActionMeta holding the code and message is serialized to JSON and then Base64-encoded
        // into param.
        returnAction.extra.put("param", Utils.encodeBase64(Utils.objectToJson(meta)));
        ActionCenter.getInstance().responseActionToCaller(returnAction);
        // Only play errors are tracked. For example, errorCallback(AD_PLAY_ERROR, 3, "timeout")
        // logs ad_callback "error code:3 error Message:timeout", while load failures reach only
        // the caller.
        if (callBackName.equals(AD_PLAY_ERROR)) {
            handlerEvent(AD_PLAY_ERROR, "error code:" + code + " error Message:" + errorMessage);
        }
    }

    /**
     * 基本的回调
     */
    public void normalCallback(String callBackName) {
        returnAction.extra.put("callbackName", callBackName);
        // This drops any param left by an earlier errorCallback, because returnAction is shared.
        returnAction.extra.remove("param");
        ActionCenter.getInstance().responseActionToCaller(returnAction);
        handlerEvent(callBackName);
    }

    public void requestAd(Action act) {
        // Points the shared return action at the latest request's action name, so later callbacks
        // answer that request.
        returnAction.action = act.action;
    }

    public void showAd(Action act) {
        returnAction.action = act.action;
    }
}
