/*
 * Handles logging and analytics actions for the game SDK, both from web pages and from native
 * code. Actions registered with ActionCenter reach onAction or onNativeAction, which route them to
 * one reporting path each: batch or single HTLog reports through the shared LogReporter, AppLog
 * registration and payment reports, or one-time SDK activation. Activation starts with the
 * native-event-active action. It may first ask for the phone-state permission, and then continues
 * from onRequestPermissionsResult. A stored sdk_active flag keeps the activation request repeating
 * on later launches until the server answers success. Activity resume and pause are forwarded to
 * AppLog.
 */
package com.lanbero.htlog;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alipay.htlog.AppLogInitApi;
import com.alipay.htlog.AppLogRegisterApi;
import com.alipay.htlog.LogReporter;
import com.alipay.htlog.OrderPurchaseReportApi;
import com.alipay.htlog.PromptlyLogApi;
import com.bytedance.applog.AppLog;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.gson.GsonFactory;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.HttpCallback;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 打点ActionResponse
 */
public class LogActionResponse extends ActionResponse implements ActivityCallback {

    private final String logTag = "LogActionResponse";
    private final String activeKey = "sdk_active";
    /**
     * The single reporter used by every HTLog path. It is created once in the constructor and
     * never reassigned.
     */
    private final LogReporter logger;

    /**
     * The superclass constructor can throw SingletonException, so instances should come from
     * getInstance rather than from new.
     */
    public LogActionResponse() throws ActionResponse.SingletonException {
        logger = new LogReporter(1000);
    }

    /**
     * Decides whether activation must wait for a permission dialog. It waits only when
     * READ_PHONE_STATE is missing, an AppLogKey is set and the stored firstCheck flag is still
     * true. Because firstCheck is set to false right after the request, the dialog is shown at
     * most once. Later launches skip straight to activateSdk even if permission is still denied.
     */
    private void checkPhoneStatePermission() {
        boolean isFirst = Utils.getPreBoolean("firstCheck", true);
        // 检查当前应用有没有 android.permission.READ_PHONE_STATE 权限
        if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.READ_PHONE_STATE) != PERMISSION_GRANTED) {
            // 这里申请了 android.permission.READ_PHONE_STATE 权限
            if (!TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().AppLogKey) && isFirst) {
                ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), new String[]{Manifest.permission.READ_PHONE_STATE}, CommonConst.GET_PHONE_STATE_PERMISSION_CODE);
                Utils.putPreBoolean("firstCheck", false);
                // 权限结果回来后再激活(onRequestPermissionsResult)
                return;
            }
        }

        // Without an AppLogKey no permission is ever requested, but firstCheck is still cleared so
        // this first-launch branch is not revisited.
        if (TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().AppLogKey)) {
            if (isFirst) {
                Utils.putPreBoolean("firstCheck", false);
            }
        }
        // 激活未上报成功(sdk_active)时每次启动都再试
        activateSdk();
    }

    // 解决用户注册的
    private void registerAppLog(Action action) {
        // A missing type becomes an empty string rather than null before it is passed to the
        // register call.
        String type = SafeMap.transformTo(action.extra, "type", "");
        AppLogRegisterApi api = new AppLogRegisterApi();
        api.register(type);
    }

    // 配置了 AppLogKey 时初始化 AppLog
    private void initAppLog() {
        if (!TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().AppLogKey)) {
            AppLogInitApi api = new AppLogInitApi();
            api.requestAppLogConfig();
        }
    }

    /**
     * Initialises AppLog first, then sends the activation report. Both the permission callback and
     * the no-dialog path use this same order.
     */
    private void activateSdk() {
        initAppLog();
        reportActivation();
    }

    /**
     * Web pages send logs as a list of JSON objects. An absent key yields an empty list, so an
     * empty batch is still passed to reportBatch.
     */
    private void reportLogs(Action action) {
        ArrayList logs = SafeMap.transformTo(action.extra, "logs", new ArrayList());
        if (logs != null && logger != null) {
            // 页面的日志是 JSON 对象，转成 HTLog
            logger.reportBatch(GsonFactory.getSingletonGson().<List<HTLog>>fromJson(
                    GsonFactory.getSingletonGson().toJson(logs), new TypeToken<List<HTLog>>() { }.getType()));
        }
    }

    /**
     * 设置用户id
     */
    private void setUserAccountId(Action action) {
        if (logger != null) {
            Map<String, Object> extra = action.extra;
            // The account id may be null when the key is absent. It is still handed to the logger
            // together with the force flag, and success is then replied under the action's tag.
            String userAccountId = SafeMap.transformTo(extra, "userAccountId", null, String.class);
            boolean isForce = SafeMap.transformTo(extra, "isForce", false);
            logger.setAccountId(userAccountId);
            logger.setForceAccountId(isForce);
            replyActionSuccess("user_account_id", action.getTag());
        } else {
            replyActionError("user_account_id", action.getTag(), StrConst.ERROR_SET_USER_ACCOUNT_ID, StrUtils.getString(StrConst.ERROR_SET_USER_ACCOUNT_ID));
        }
    }

    /**
     * Returns the shared instance that the ActionResponse base class keeps per class. Any
     * exception during lookup yields null, so callers get null instead of a throw.
     */
    public static LogActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(LogActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 日志 H5 ACTION 操作执行
     *
     * @param action         注册时的action
     */
    @Override
    public void onAction(Action action) {
        // Dispatches the actions that come from the H5 layer. Any name not listed here is ignored.
        switch (action.action) {
            case "htlog-report": {
                reportLogs(action);
            }
            break;
            case "user_account_id": {
                setUserAccountId(action);
            }
            break;
            case "report_log_post": {
                postLog(action);
            }
            default:
                break;
        }
    }

    /**
     * 日志的 Native Action 操作
     *
     * @param action         Action信息
     */
    @Override
    public void onNativeAction(Action action) {
        // Native-side actions. Note that native-event-active goes through the permission check
        // before activating, while native-game-init only initialises AppLog and sends no
        // activation report.
        switch (action.action) {
            case "native-applog-register": {
                registerAppLog(action);
                break;
            }
            case "native-applog-pay": {
                reportPay(action);
                break;
            }
            case "native-htlog": {
                reportNativeLog(action);
                break;
            }
            case "native-event-active": {
                checkPhoneStatePermission();
                break;
            }
            case "native-game-init": {
                initAppLog();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * AppLog needs the activity's resume and pause calls to track sessions, so both lifecycle
     * hooks forward to it.
     */
    @Override
    public void onResume(Activity act) {
        AppLog.onResume(act);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPause(Activity act) {
        AppLog.onPause(act);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        // Activation runs whenever this request code returns, whatever the grant result. A denied
        // permission therefore still activates, just without phone-state access.
        if (requestCode == CommonConst.GET_PHONE_STATE_PERMISSION_CODE) {
            activateSdk();
        }
    }

    @Override
    public void registerAction() {
        // All eight action names map to the same singleton. The native- prefixed names are handled
        // in onNativeAction, the others in onAction.
        ActionCenter.getInstance().addAction("htlog-report", getInstance());
        ActionCenter.getInstance().addAction("user_account_id", getInstance());
        ActionCenter.getInstance().addAction("report_log_post", getInstance());
        ActionCenter.getInstance().addAction("native-game-init", getInstance());
        ActionCenter.getInstance().addAction("native-htlog", getInstance());

        ActionCenter.getInstance().addAction("native-applog-register", getInstance());
        ActionCenter.getInstance().addAction("native-applog-pay", getInstance());
        ActionCenter.getInstance().addAction("native-event-active", getInstance());

    }

    private void reportNativeLog(Action action) {
        if (action != null) {
            Map<String, Object> extra = action.extra;
            if (extra != null) {
                // Only an HTLog object already placed in the map is reported. A map or JSON form
                // under htlog is silently dropped, unlike reportLogs which converts maps.
                Object object = extra.get("htlog");
                if (object instanceof HTLog) {
                    HTLog log = (HTLog) object;
                    if (logger != null) {
                        logger.report(log);
                    }
                }
            }
        }
    }

    private void postLog(Action action) {
        final HTLog log = new HTLog();
        final Map<String, Object> extra = action.extra;
        if (extra != null) {
            // When no extra is supplied, nothing is reported. Missing event type and name stay
            // null.
            log.eventType = SafeMap.transformTo(extra, "eventType", null);
            log.eventName = SafeMap.transformTo(extra, "eventName", null);
            int logType = SafeMap.transformTo(extra, "logType", 0);
            // A missing or non-positive logType falls back to 2. For example, 0 or -3 become 2,
            // while 5 stays 5.
            log.logType = logType > 0 ? logType : 2;
            // property defaults to a LinkedHashMap, which keeps the insertion order of keys. extra
            // defaults to a plain HashMap.
            log.property = SafeMap.transformTo(extra, "property", new LinkedHashMap<>());
            log.extra = SafeMap.transformTo(extra, "extra", new HashMap<>());
            if (logger != null) {
                logger.report(log);
            }
        }
    }

    private void reportActivation() {

        if (logger == null)
            return;

        // Once the server has confirmed activation, every later call returns here. The
        // sdk_event_liuliang event below is also sent only while activation is unconfirmed.
        if (Utils.getPreBoolean(activeKey, false)) {
            return;
        }

        Map<String, Object> eventKeys = new HashMap<String, Object>();
        eventKeys.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        eventKeys.putAll(
                Utils.getUniqueIDsMap(AppSDK.getInstance().getActContext())
        );
        HTLogUtils.htLogEvent("sdk_event_liuliang",eventKeys,null);

        Map<String, Object> messageBody = new HashMap<String, Object>();
        messageBody.put("logType", 1000);
        messageBody.put("idfa", "");
        // sysInfo is itself a JSON string nested inside the body, not a nested object.
        messageBody.put("sysInfo","{" + "\"system\":" + "\"Android\"" + "}");
        // A null OAID is sent as an empty string. AndroidID and Channel go through String.valueOf,
        // so a null there is sent as the text "null".
        if(null == AppSDK.getInstance().getAppSDKConfig().OAID)
        {
            messageBody.put("oaid", "");
        }
        else
        {
            messageBody.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        }
        messageBody.put("androidId", String.valueOf(AppSDK.getInstance().getAppSDKConfig().AndroidID));
        messageBody.put("game_channel", String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));
        messageBody.put("#os_version", Build.VERSION.RELEASE);
        messageBody.put("#os", "android");
        messageBody.put("#device_model", Build.MODEL);

        // The unique-ID map is merged last, so any key it shares with the fields above overwrites
        // them.
        messageBody.putAll(Utils.getUniqueIDsMap(AppSDK.getInstance().getActContext()));

        String json = Utils.mapToJson(messageBody);
        Log.d(logTag, "json = " + json);

        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new PromptlyLogApi(messageBody))
                .json(json)
                .request(new HttpCallback<LinkedTreeMap>(new OnHttpListener<LinkedTreeMap>() {
                    @Override
                    public void onSucceed(LinkedTreeMap result) {
                        // Only a data field whose text is exactly success sets sdk_active. Any
                        // other reply, or a failure, leaves the flag unset, so the next activation
                        // sends the report again.
                        Object obj = result.get("data");
                        String data = obj == null ? null : obj.toString();
                        if (null != data) {
                            if (data.equals("success")) {
                                Utils.putPreBoolean(activeKey, true);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        e.printStackTrace();
                        Log.d(logTag, e.getMessage());
                    }
                }));
    }

    private void reportPay(Action action) {
        Map<String, Object> extra = action.extra;
        if (extra != null) {
            String type = SafeMap.transformTo(extra, "type", "");
            boolean state = SafeMap.transformTo(extra, "state", false);
            String orderId = SafeMap.transformTo(extra, "orderId", "");
            // A missing amount defaults to 0. The value is passed through Utils.handleMoney before
            // it is put into the order report, together with type, order id and success state.
            int money = SafeMap.transformTo(extra, "money", 0);
            money = Utils.handleMoney(money);
            OrderPurchaseReportApi reportApi = new OrderPurchaseReportApi(type, money, orderId, state);
            reportApi.sendReport();
        }
    }
}
