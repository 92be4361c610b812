/*
 * Handles real-name and anti-addiction actions sent through ActionCenter. Game-side requests are
 * answered from cached login data, and native requests either show dialogs or call the server.
 * registerAction binds every action key to one shared instance, and onAction and onNativeAction
 * send each key to a private handler. The heartbeat loop is the one piece of shared state:
 * startHeartBeat records pendingAction and, after the server-given delay, posts the next call on
 * the main-thread handler, while stopHeartBeat cancels that post and clears pendingAction. A
 * native login either loads the anti-addiction config or reports the player's age, depending on
 * the configured login order.
 */
package com.lanbero.realname;

import android.os.Handler;
import android.os.Looper;

import com.alipay.y.AgeReportApi;
import com.alipay.y.HeartBeatApi;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.AlertInfo;
import com.lanbero.gamesdk.common.beans.AntiAddictionData;
import com.lanbero.gamesdk.common.beans.CheckRealNameData;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HeartBeatData;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.realname.dialog.AntiAddictionDialog;
import com.lanbero.realname.dialog.RealNameAuthDialog;
import com.lanbero.realname.request.AntiAddictionApi;
import com.lanbero.realname.request.CheckRealNameApi;

import java.util.HashMap;

import org.json.JSONObject;

public class RealNameActionResponse extends ActionResponse {
    private static final String TAG = "RealNameActionResponse";

    /**
     * Last heartbeat payload returned by the server; it is overwritten on each successful
     * heartbeat and read only inside that callback.
     */
    private HeartBeatData heartBeatData = null;
    /**
     * The action driving the heartbeat loop. A response reschedules only while this still equals
     * the action that sent it, so setting it to null or to a newer action ends the old loop.
     */
    private Action pendingAction = null;
    /**
     * Bound to the main looper, so the delayed heartbeat runs on the UI thread whichever thread
     * scheduled it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Sends the next heartbeat for the action that started the loop.
    private final Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Reuses the stored action, so errors from later rounds are replied under the tag of
            // the action that started the loop.
            startHeartBeat(pendingAction);
        }
    };

    /**
     * Construction is guarded by the singleton check in ActionResponse; callers use getInstance
     * rather than calling this directly.
     */
    public RealNameActionResponse() throws ActionResponse.SingletonException {}

    /**
     * The act argument is not used; stopping applies to the one loop this instance runs.
     */
    private void stopHeartBeat(final Action act) {
        if (handler != null && heartBeatRunnable != null) {
            handler.removeCallbacks(heartBeatRunnable);
        }
        // Clearing this makes any heartbeat request still in flight skip its reschedule, because
        // its callback compares pendingAction with its own action.
        pendingAction = null;
    }

    private void showRealNameAuth(final Action act) {
        // Android views must be created on the UI thread, so the dialog show is posted to the
        // current activity.
        AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RealNameAuthDialog(act).show();
            }
        });
    }

    /**
     * Answers from locally cached login info without a network call, preferring the sdk_last_info
     * record over sdk_info.
     */
    private void getRealNameInfo(Action act) {
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        if (envCombSdkInfo != null) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("birthday", envCombSdkInfo.getBirthday());
            data.put("realName", envCombSdkInfo.isRealName());
            replyActionSuccess(act.action, act.tag, data);
        } else if (combSdkInfo != null) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("birthday", combSdkInfo.getBirthday());
            data.put("realName", combSdkInfo.isRealName());
            replyActionSuccess(act.action, act.tag, data);
        } else {
            // With no cached login the reply carries realName false and has no birthday key at
            // all, so receivers must treat birthday as optional.
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("realName", false);
            replyActionSuccess(act.action, act.tag, data);
        }
    }

    /**
     * Returns null instead of throwing if the base class cannot supply the instance.
     */
    public static RealNameActionResponse getInstance() {
        try {
            return ActionResponse.<RealNameActionResponse>getInstance(RealNameActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onAction(final Action act) {
        // Only these two game-side keys are handled; any other key reaching here is ignored
        // without a reply.
        if (act.action.equals("real_name_show_auth")) {
            showRealNameAuth(act);
        } else if (act.action.equals("get_real_name_info")) {
            getRealNameInfo(act);
        }
    }

    @Override
    public void onNativeAction(final Action act) {
        // The stop and logout keys fall through to the same handler, so logging out also ends the
        // heartbeat loop.
        switch (act.action) {
            case "native-shwo-anti-addiction-dialog":
                showAntiAddictionDialog(act);
                break;
            case "native-show-real-name-auth":
                showRealNameAuth(act);
                break;
            case "native-user-login":
                fetchRealNameInfo(act);
                break;
            case "native-start-heart-beat":
                startHeartBeat(act);
                break;
            case "native-stop-heart-beat":
            case "native-user-logout":
                stopHeartBeat(act);
                break;
            default:
                break;
        }
    }

    @Override
    public void registerAction() {
        // One shared instance is registered under all eight keys, matching the cases handled in
        // onAction and onNativeAction.
        RealNameActionResponse instance = getInstance();
        ActionCenter.getInstance().addAction("real_name_show_auth", instance);
        ActionCenter.getInstance().addAction("get_real_name_info", instance);
        ActionCenter.getInstance().addAction("native-show-real-name-auth", instance);
        ActionCenter.getInstance().addAction("native-shwo-anti-addiction-dialog", instance);
        ActionCenter.getInstance().addAction("native-user-login", instance);
        ActionCenter.getInstance().addAction("native-start-heart-beat", instance);
        ActionCenter.getInstance().addAction("native-stop-heart-beat", instance);
        ActionCenter.getInstance().addAction("native-user-logout", instance);
    }

    private void showAntiAddictionDialog(final Action act) {
        AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog needs an alertInfo entry in extra; if it is absent or cannot be
                // converted, nothing is shown and no reply is sent.
                AlertInfo alertInfo = SafeMap.transformTo(act.extra, "alertInfo", null);
                if (alertInfo != null) {
                    new AntiAddictionDialog(act, alertInfo).show();
                }
            }
        });
    }

    private void checkRealName(final Action act) {
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).api(new CheckRealNameApi()).request(new OnHttpListener<HttpData<CheckRealNameData>>() {
            @Override
            public void onSucceed(HttpData<CheckRealNameData> httpData) {
                if (httpData == null || httpData.getMeta() == null || httpData.getMeta().getErrCode() != 0) {
                    replyActionError(act.action, act.getTag(), StrConst.ERROR_CHECK_REAL_NAME, StrUtils.getString(StrConst.ERROR_CHECK_REAL_NAME));
                    return;
                }
                CheckRealNameData realNameAuthData = httpData.getData();
                replyActionNativeSuccess(act.action, act.getTag(), Utils.objectToMap(realNameAuthData));
            }

            @Override
            public void onFail(Exception exc) {
                replyActionError(act.action, act.getTag(), StrConst.ERROR_CHECK_REAL_NAME_NET, StrUtils.getString(StrConst.ERROR_CHECK_REAL_NAME_NET));
            }
        });
    }

    /**
     * Each call sends one heartbeat and, on a plain success, schedules the next one, so a single
     * start action begins a self-repeating loop.
     */
    private void startHeartBeat(final Action act) {
        // Set before the request so that both the callback and the scheduled runnable see the
        // current action.
        this.pendingAction = act;
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        // Only sdk_last_info is read here; a cached sdk_info alone is not enough, and without
        // sdk_last_info the call replies with the not-logged-in error.
        if (envCombSdkInfo != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
            map.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
            map.put("uniqueId", envCombSdkInfo.getUniqueId());
            map.put("isRealName", envCombSdkInfo.isRealName());
            map.put("birthday", envCombSdkInfo.getBirthday());
            // Environment 0 sends no timestamp; otherwise whole seconds are sent, so 12,345,678 ms
            // becomes 12,345.
            if (AppSDK.getInstance().getAppSDKConfig().env != 0) {
                map.put("timestamp", System.currentTimeMillis() / 1000);
            }
            map.put("originalChannel", AppSDK.getInstance().getAppSDKConfig().GameOriginChannel);
            map.put("currentChannel", AppSDK.getInstance().getAppSDKConfig().Channel);
            Log.d(TAG, "heartJson=" + Utils.mapToJson(map));
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new HeartBeatApi()).json(map).request(new OnHttpListener<HttpData<HeartBeatData>>() {
                @Override
                public void onSucceed(HttpData<HeartBeatData> httpData) {
                    // A null response or missing meta ends the loop silently, with no reply and no
                    // reschedule.
                    if (!(httpData == null || httpData.getMeta() == null)) {
                        if (httpData.getMeta().getErrCode() == 0) {
                            heartBeatData = httpData.getData();
                            if (heartBeatData != null) {
                                // An alert shows the anti-addiction dialog and does not
                                // reschedule, so the loop stops until another start action
                                // arrives.
                                if (heartBeatData.getAlertInfo() != null) {
                                    new AntiAddictionDialog(pendingAction, heartBeatData.getAlertInfo()).show();
                                } else if (pendingAction == act) {
                                    // The server delay is in seconds, so a delay of 60 posts the
                                    // next heartbeat after 60,000 ms. The identity check keeps a
                                    // stopped or replaced loop from being revived.
                                    handler.postDelayed(heartBeatRunnable, heartBeatData.getDelay() * 1000L);
                                }
                            } else if (act != null) {
                                replyActionError(act.action, act.getTag(), StrConst.ERROR_HEART_BEAT, StrUtils.getString(StrConst.ERROR_HEART_BEAT));
                            }
                        } else if (act != null) {
                            replyActionError(act.action, act.getTag(), StrConst.ERROR_NETWORK_DATA, StrUtils.getString(StrConst.ERROR_NETWORK_DATA));
                        }
                    }
                }

                @Override
                public void onFail(Exception exc) {
                    if (act != null) {
                        replyActionError(act.action, act.getTag(), StrConst.ERROR_NETWORK_ERROR, StrUtils.getString(StrConst.ERROR_NETWORK_ERROR));
                    }
                }
            });
            return;
        }
        if (act != null) {
            replyActionError(act.action, act.getTag(), StrConst.ERROR_NOT_LOGIN, StrUtils.getString(StrConst.ERROR_NOT_LOGIN));
        }
    }

    // A single channel login (oppo, vivo, xiaomi or google) reports the age to the server;
    // every other setup loads the anti-addiction config instead.
    private void fetchRealNameInfo(final Action act) {
        // The config path runs when the login order has more or fewer than one entry, or when its
        // single entry is none of the four listed channels; only a single listed channel falls
        // through to the age report.
        if (AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().size() != 1 || (!AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().contains("app-oppo") && !AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().contains("app-vivo") && !AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().contains("app-xiaomi") && !AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().contains("app-google"))) {
            EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).api(new AntiAddictionApi()).request(new OnHttpListener<HttpData<AntiAddictionData>>() {
                @Override
                public void onSucceed(HttpData<AntiAddictionData> httpData) {
                    if (httpData == null || httpData.getMeta() == null || httpData.getMeta().getErrCode() != 0) {
                        // Replies use the native-addiction-config key, not the incoming action's
                        // key, though the incoming tag is kept.
                        replyActionError("native-addiction-config", act.getTag(), StrConst.ERROR_GET_ANIT_ADDICTION_CONFIG, StrUtils.getString(StrConst.ERROR_GET_ANIT_ADDICTION_CONFIG));
                        return;
                    }
                    AntiAddictionData data = httpData.getData();
                    // The server values are stored on the shared anti-addiction config before the
                    // reply, so listeners reacting to the reply can read them.
                    AppSDK.getInstance().getAntiAddictionConfig().setRealName(data.isRealName());
                    AppSDK.getInstance().getAntiAddictionConfig().setDelay(data.getDelay());
                    AppSDK.getInstance().getAntiAddictionConfig().setServerTimestamp(data.getServerTimestamp());
                    replyActionNativeSuccess("native-addiction-config", act.getTag(), Utils.objectToMap(data));
                }

                @Override
                public void onFail(Exception exc) {
                    replyActionError("native-addiction-config", act.getTag(), StrConst.ERROR_GET_ANIT_ADDICTION_CONFIG, StrUtils.getString(StrConst.ERROR_GET_ANIT_ADDICTION_CONFIG));
                }
            });
            return;
        }
        // Without a cached sdk_last_info record, the report is sent with an empty uniqueId.
        String uniqueId = "";
        EnvCombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        if (combSdkInfo != null) {
            uniqueId = combSdkInfo.getUniqueId();
        }
        JSONObject body = new JSONObject();
        // JSONObject.put throws a checked JSONException; any failure is swallowed and the body is
        // sent with whatever fields were added before it.
        try {
            body.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
            body.put("uniqueId", uniqueId);
            body.put("age", act.extra.get("age"));
        } catch (Exception e) {
        }
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new AgeReportApi()).body(body.toString()).request(new OnHttpListener<HttpData<Boolean>>() {
            @Override
            public void onSucceed(HttpData<Boolean> httpData) {
                // Success needs error code 0 and a data value of exactly Boolean.TRUE; a null or
                // false data value counts as failure.
                if (httpData == null || httpData.getMeta() == null || httpData.getMeta().getErrCode() != 0 || !Boolean.TRUE.equals(httpData.getData())) {
                    Utils.showToast("获取实名信息失败,请稍后重试");
                    return;
                }
                // Success is reported as a new real-name-success action rather than as a reply to
                // the login action, while failures only show a toast and send no reply.
                Action action = new Action("real-name-success", 0);
                replyActionToNative(action);
            }

            @Override
            public void onFail(Exception exc) {
                Utils.showToast("获取实名信息失败,请稍后重试");
            }
        });
    }
}
