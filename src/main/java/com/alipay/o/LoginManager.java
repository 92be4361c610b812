/*
 * Runs user login for the SDK. Most login entry points take an Action that carries a tag and an
 * extra map. They build a parameter map from Utils.getCommonParams, usually adding a tp login
 * type, a device id and the package name, and post it with EasyHttp. On a successful response, the
 * LoginData is written to local storage by saveLoginCache, onLoginSuccess notifies the native side
 * and records analytics, and the user map is parked in pendingResult until replyPendingLogin sends
 * it to the caller. Failures are answered through UserActionResponse with an error code, or, on
 * the cached-token path, by opening the login dialog. The static fields are shared by every call,
 * so a later login replaces earlier pending state.
 */
package com.alipay.o;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.LoginData;
import com.lanbero.gamesdk.common.beans.ResultData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.user.UserActionResponse;
import com.lanbero.user.dialog.LoginDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * 登录管理类
 * 功能：处理登陆用户的业务
 * 流程：执行游戏的不同Action，登陆相关业务从这里执行起
 * 描述：token登陆，游客登陆，手机登陆，一键登录，qq,wechat等三方登录
 */

public class LoginManager {

    /**
     * Log tag used by the Log.d and Log.e calls in this class.
     */
    private static final String TAG = "UserLogin";

    /**
     * Set to true by showLoginView and showMobileLoginView, and set back to false by the callbacks
     * of the account, QQ, WeChat, tourist and loginWithType requests. onLoginSuccess reads it to
     * decide whether loginDialog must be dismissed. The touristLogin failure handler reads it to
     * choose between a toast and an error reply.
     */
    public static boolean isLoggingIn = false;
    /**
     * Holds the dialog currently shown, or null. dismissLoginDialog dismisses it and nulls it
     * before any new LoginDialog is assigned, so only one dialog reference is kept.
     */
    public static LoginDialog loginDialog;
    /**
     * Holds the user map of the last successful login, keyed by the action name and tag, until
     * replyPendingLogin sends it. Each success overwrites it. replyPendingLogin does not clear it,
     * so a second call resends the same result.
     */
    public static com.lanbero.gamesdk.common.action.Action pendingResult;
    /**
     * Set by tryLogin when the login order config holds a single channel and the action is
     * forwarded to the native side as a channel info request. Each such request overwrites it.
     */
    public static Action pendingOneKeyAction;


    //token登陆的处理
    public static void tokenLogin(final com.lanbero.gamesdk.common.action.Action act) {
        // Validates the cached login with the server and answers the caller directly: each failure
        // becomes a replyActionError under "user-tokenlogin". The same tmp map is handed to
        // TokenLoginApi and serialized into the body, so the timestamp and packageName added below
        // appear in both.
        Map<String, Object> tmp = Utils.getCommonParams();
        // "userinfo" is written by saveLoginCache after a successful login and removed by logout.
        // A null here means no login is cached.
        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        if (userInfo == null) {
            // With no cached user, no request is sent: a failure event is logged and the caller
            // gets ERROR_TOKEN_EXPIRED.
            trackLoginFailure("app_trylogin", "缓存数据为空");
            UserActionResponse.getInstance().replyActionError("user-tokenlogin"
                    , act.getTag()
                    , StrConst.ERROR_TOKEN_EXPIRED
                    , StrUtils.getString(StrConst.ERROR_TOKEN_EXPIRED));
            return;
        }
        // The timestamp of the cached user is what the server checks the token against.
        tmp.put("timestamp", userInfo.getTimestamp());
        tmp.put("packageName", AppSDK.getInstance().getActContext().getPackageName());

        // "allInfo" holds the whole LoginData as JSON, written with Jackson by saveLoginCache.
        String allInfo = Utils.getPreString("allInfo");
        String tmpStr = Utils.mapToJson(tmp);

        // Builds the nested body {common params, timestamp, packageName, "loginInfo": {allInfo
        // fields, "requestBodyInfo": {common params}}}. If allInfo is missing or is not valid
        // JSON, the JSONObject constructor throws and the catch leaves tmpStr as the flat map
        // JSON. The request then still goes out, just without loginInfo.
        try {
            JSONObject obj = new JSONObject(tmpStr);
            JSONObject kv = new JSONObject(allInfo);
            // The common params are fetched again here rather than reusing tmp, to form the
            // requestBodyInfo object.
            String rbInfoJson = Utils.mapToJson(Utils.getCommonParams());
            JSONObject rb = new JSONObject(rbInfoJson);
            kv.put("requestBodyInfo", rb);
            obj.put("loginInfo", kv);

            tmpStr = obj.toString();
        } catch (Exception e) {

        }

        // The JSON is passed through Utils.codeBase64 and then Utils.encodeBase64 to form the raw
        // request body. The other encoded login requests in this class use the same pair.
        String body = Utils.encodeBase64(Utils.codeBase64(tmpStr));

        // The request is bound to the activity lifecycle object from AppSDK. Its result arrives in
        // one of the two listener callbacks below.
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new TokenLoginApi(tmp))
                .body(body)
                .request(new OnHttpListener<HttpData<Boolean>>() {
                    @Override
                    public void onSucceed(HttpData<Boolean> result) {
                        if (result != null) {
                            // A meta with a nonzero errCode is treated as a server error before
                            // the data is looked at. A missing meta counts as no error.
                            if (result.getMeta() != null && result.getMeta().getErrCode() != 0) {
                                logLoginFailure("app_trylogin", "服务端返回错误");
                                UserActionResponse.getInstance().replyActionError("user-tokenlogin"
                                        , act.getTag()
                                        , StrConst.ERROR_LOGIN_DATA
                                        , StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                            } else {
                                // The data is a Boolean verdict on the token. true means valid,
                                // false means expired (ERROR_LOGIN_OUT_DATE), and null is reported
                                // as bad data (ERROR_LOGIN_DATA).
                                Boolean isVali = result.getData();
                                if (isVali != null) {
                                    if (isVali.booleanValue()) {
                                        // Both objects are read back from the cache, not from the
                                        // response, since this endpoint returns only the Boolean.
                                        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
                                        UserInfo combUser = Utils.getObjectByKey("userinfo", UserInfo.class);
                                        // The analytics events and onLoginSuccess run only when
                                        // "sdk_info" is cached. pendingResult below is set in
                                        // either case.
                                        if (combSdkInfo != null) {
                                            //event 上报
                                            HashMap<String, Object> logParams = new HashMap<>();
                                            logParams.put("login_type", "app_trylogin");
                                            logParams.put("is_new", combSdkInfo.getIsNewUser());
                                            // sdk_loginsuccess and sdk_login share logParams.
                                            // sdk_login also passes userParams as the
                                            // user-property argument.
                                            HTLogUtils.htLogEvent("sdk_loginsuccess", logParams, null);

                                            //上报登录参数
                                            HashMap<String, Object> userParams = new HashMap<>();
                                            userParams.put("is_new", combSdkInfo.getIsNewUser());
                                            HTLogUtils.htLogEvent("sdk_login", logParams, userParams);

                                            // act itself is passed on, so its extra map becomes
                                            // the payload of the "native-user-login" message sent
                                            // in onLoginSuccess.
                                            LoginManager.onLoginSuccess(act);
                                        }
                                        // The cached user converted to a map is the payload later
                                        // sent by replyPendingLogin under the original action name
                                        // and tag.
                                        Map<String, Object> out = Utils.objectToMap(combUser);
                                        pendingResult = new com.lanbero.gamesdk.common.action.Action(act.action, act.getTag(), out);
                                    } else {
                                        logLoginFailure("app_trylogin", "token失效");
                                        UserActionResponse.getInstance().replyActionError("user-tokenlogin"
                                                , act.getTag()
                                                , StrConst.ERROR_LOGIN_OUT_DATE
                                                , StrUtils.getString(StrConst.ERROR_LOGIN_OUT_DATE));
                                    }
                                } else {
                                    logLoginFailure("app_trylogin", "返回数据为空");
                                    UserActionResponse.getInstance().replyActionError("user-tokenlogin"
                                            , act.getTag()
                                            , StrConst.ERROR_LOGIN_DATA
                                            , StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                                }
                            }
                        } else {
                            logLoginFailure("app_trylogin", "null");
                            UserActionResponse.getInstance().replyActionError("user-tokenlogin"
                                    , act.getTag()
                                    , StrConst.ERROR_LOGIN_DATA
                                    , StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The exception message is recorded as login_callback, and the caller gets
                        // the generic ERROR_LOGIN_DATA.
                        logLoginFailure("app_trylogin", e.getMessage());
                        UserActionResponse.getInstance().replyActionError("user-tokenlogin"
                                , act.getTag()
                                , StrConst.ERROR_LOGIN_DATA
                                , StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                    }
                });

    }

    //游客登陆的处理
    public static void visitorLogin(final com.lanbero.gamesdk.common.action.Action action) {
        // Guest login through requestVisitorLogin, which sends a newly created UDID. Replies and
        // pendingResult use the fixed action name "user-visitorlogin" whatever act.action is.
        requestVisitorLogin(new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    HttpData.Meta meta = result.getMeta();
                    LoginData loginData = result.getData();
                    // On a server error, the reply carries the server's own errCode and message in
                    // an ActionMeta rather than a local StrConst code.
                    if (meta != null && meta.getErrCode() != 0) {
                        logLoginFailure("app_tourist", meta.getMessage());
                        com.lanbero.gamesdk.common.action.Action resultAction = new com.lanbero.gamesdk.common.action.Action("user-visitorlogin", action.getTag(), null);
                        resultAction.meta = new com.lanbero.gamesdk.common.action.Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(resultAction);
                    } else {
                        if (loginData != null) {
                            // saveLoginData must run before onLoginSuccess. onLoginSuccess and
                            // reportLogin read "sdk_info" and "sdk_last_info" back from the cache,
                            // so skipping or reordering this would make them see the previous user
                            // or nothing.
                            saveLoginData(loginData);
                            // is_new for the events below is read from the response object. The
                            // events are sent after onLoginSuccess here, whereas the QQ and WeChat
                            // handlers send them before it.
                            CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();
                            onLoginSuccess(new com.lanbero.gamesdk.common.action.Action("user-visitorlogin", action.getTag(), action.extra));
                            new com.lanbero.gamesdk.common.action.Action("user-visitorlogin", action.getTag(), Utils.objectToMap(loginData.getCombUser()));
                            Map<String, Object> user = Utils.objectToMap(loginData.getCombUser());
                            // The guest user map waits here until replyPendingLogin sends it to
                            // the caller.
                            LoginManager.pendingResult = new com.lanbero.gamesdk.common.action.Action("user-visitorlogin", action.getTag(), user);

                            HashMap<String, Object> logParams = new HashMap<>(4);
                            logParams.put("login_type", "app_tourist");
                            logParams.put("is_new", combSdkInfo.getIsNewUser());
                            HTLogUtils.htLogEvent("sdk_loginsuccess", logParams, null);

                            //上报登录参数
                            HashMap<String, Object> userParams = new HashMap<>();
                            userParams.put("is_new", combSdkInfo.getIsNewUser());
                            HTLogUtils.htLogEvent("sdk_login", logParams, userParams);
                        } else {
                            logLoginFailure("app_tourist", "null");
                            UserActionResponse.getInstance().replyActionError("user-visitorlogin"
                                    , action.getTag()
                                    , StrConst.ERROR_LOGIN_DATA
                                    , StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                        }
                    }
                } else {
                    logLoginFailure("app_tourist", "null");
                    UserActionResponse.getInstance().replyActionError("user-visitorlogin"
                            , action.getTag()
                            , StrConst.ERROR_LOGIN_DATA
                            , StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                }
            }

            @Override
            public void onFail(Exception e) {
                logLoginFailure("app_tourist", e.getMessage());
                UserActionResponse.getInstance().replyActionError("user-visitorlogin"
                        , action.getTag()
                        , StrConst.ERROR_LOGIN_DATA
                        , StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
            }
        });
    }

    //使用传入udid的游客登陆处理
    public static void deviceLogin(final com.lanbero.gamesdk.common.action.Action action) {
        // Guest login with a device id supplied by the caller in extra["udid"], which is null if
        // absent. It posts tp "app-visitor" to LoginApi, and its errors are replied under
        // act.action without failure analytics.
        Map<String, Object> extra = action.extra;
        String deviceId = SafeMap.transformTo(extra, "udid", null);
        Map<String, Object> params = Utils.getCommonParams();
        params.put("deviceId", deviceId);
        params.put("tp", "app-visitor");
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());

        String tmpStr = Utils.mapToJson(params);
        // The body is encoded the same way as in the token request.
        String body = Utils.encodeBase64(Utils.codeBase64(tmpStr));

        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new LoginApi(params))
                .body(body)
                .request(new OnHttpListener<HttpData<LoginData>>() {
                    @Override
                    public void onSucceed(HttpData<LoginData> result) {
                        if (result != null) {
                            LoginData loginData = result.getData();
                            HttpData.Meta meta = result.getMeta();
                            if (meta != null && meta.getErrCode() != 0) {
                                // Server errors are passed through with their own code and
                                // message.
                                com.lanbero.gamesdk.common.action.Action resultAction = new com.lanbero.gamesdk.common.action.Action(action.action, action.getTag(), null);
                                resultAction.meta = new com.lanbero.gamesdk.common.action.Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                                UserActionResponse.getInstance().replyAction(resultAction);
                            } else if (loginData != null) {
                                // The cache is written first so that onLoginSuccess reads the new
                                // user. After that, the stored UDID is removed with
                                // Utils.removeUDID.
                                saveLoginData(loginData);
                                CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();
                                onLoginSuccess(new com.lanbero.gamesdk.common.action.Action(action.action, action.getTag(), action.extra));
                                Utils.removeUDID();
                                Map<String, Object> user = Utils.objectToMap(loginData.getCombUser());
                                LoginManager.pendingResult = new com.lanbero.gamesdk.common.action.Action(action.action, action.getTag(), user);
                            } else {
                                UserActionResponse.getInstance().replyActionError(action.action, action.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                            }
                        } else {
                            UserActionResponse.getInstance().replyActionError(action.action, action.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A transport failure is reported as ERROR_NETWORK_DATA, not
                        // ERROR_LOGIN_DATA.
                        UserActionResponse.getInstance().replyActionError(action.action
                                , action.getTag()
                                , StrConst.ERROR_NETWORK_DATA
                                , StrUtils.getString(StrConst.ERROR_NETWORK_DATA));
                    }
                });
    }

    //处理登陆状态的处理
    public static void onLoginSuccess(final com.lanbero.gamesdk.common.action.Action action) {
        // Common post-login step shared by every successful path. It expects saveLoginCache to
        // have run already, because it reads "sdk_info" and "sdk_last_info" from the cache. A null
        // action is allowed and gives an empty payload.
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        if (combSdkInfo != null) {
            Log.d(TAG, "combSdkInfo= " + Utils.objectToJson(combSdkInfo));
            // The new-user flag is turned off and saved back under "sdk_info", so only the first
            // success after a registration sends the register and af_complete_registration
            // messages.
            if (combSdkInfo.isNewUser()) {
                combSdkInfo.setIsNewUser(false);
                Utils.setObjectByKey("sdk_info", combSdkInfo);

                //通知 native 新用户注册
                Map<String, Object> initAdjustParamMap = new HashMap<>();
                // Example: for a new user whose getLoginTp() returns "app-mobile", native receives
                // "native-applog-register" with tag 1 and extra {type: "app-mobile"}.
                initAdjustParamMap.put("type", combSdkInfo.getLoginTp());
                com.lanbero.gamesdk.common.action.Action initAdjustAction = new com.lanbero.gamesdk.common.action.Action("native-applog-register"
                        , 1
                        , initAdjustParamMap);
                UserActionResponse.getInstance().replyActionToNative(initAdjustAction);

                //上报 af_complete_registration 事件
                HTLog htLog = new HTLog();
                htLog.eventName = "af_complete_registration";
                // The conversion data map from the SDK config is attached as the event's extra.
                htLog.extra = AppSDK.getInstance().getAppSDKConfig().mConversionDataMap;

                Map<String, Object> logParamMap = new HashMap<>();
                logParamMap.put("log", htLog);
                com.lanbero.gamesdk.common.action.Action logActon = new com.lanbero.gamesdk.common.action.Action("native-htlog-appsFlyer"
                        , 1
                        , logParamMap);

                UserActionResponse.getInstance().replyActionToNative(logActon);

            }
        }

        // The origin channel comes from the environment info when it is cached. Otherwise it falls
        // back to combSdkInfo. If neither is cached, GameOriginChannel keeps its old value.
        if (envCombSdkInfo != null) {
            AppSDK.getInstance().getAppSDKConfig().GameOriginChannel = envCombSdkInfo.getOriginalChannel();
        } else {
            if (combSdkInfo != null) {
                AppSDK.getInstance().getAppSDKConfig().GameOriginChannel = combSdkInfo.getOriginalChannel();
            }
        }

        //返回 native 登录成功的信息
        Map<String, Object> paramActMap = action != null && action.extra != null
                ? action.extra : new HashMap<>();
        // The login message to native uses tag 0 and the caller's extra, or an empty map when the
        // action or its extra is null.
        com.lanbero.gamesdk.common.action.Action userActon = new com.lanbero.gamesdk.common.action.Action("native-user-login"
                , 0
                , paramActMap);
        // After this message, the total login count is incremented, the last login time is set in
        // epoch seconds, a one-time user property is set, and reportLogin posts the login report.
        UserActionResponse.getInstance().replyActionToNative(userActon);

        //上报 登陆成功 事件 总登陆次数
        HTLogUtils.htLogAddUserProperty("sdk_total_login", 1);
        //上报 登陆成功 事件 末次登陆时间
        HTLogUtils.htLogSetUserProperty("sdk_last_time", System.currentTimeMillis() / 1000);
        //设置头条的一次性用户属性
        HTLogUtils.htLogSetOnceUserPropertyOfTouTiao();
        //上报登录信息
        reportLogin();

        //关闭登录,一键登录Dialog
        if (isLoggingIn) {
            // The dialog is closed only during a dialog-driven login, which is marked by
            // isLoggingIn.
            dismissLoginDialog();
        }

        //上报 af_login 事件
        HTLog htLog = new HTLog();
        // af_login is sent on every successful login, after the dialog handling.
        htLog.eventName = "af_login";

        Map<String, Object> logParamMap = new HashMap<>(4);
        logParamMap.put("log", htLog);
        com.lanbero.gamesdk.common.action.Action logActon = new com.lanbero.gamesdk.common.action.Action("native-htlog-appsFlyer"
                , 1
                , logParamMap);

        UserActionResponse.getInstance().replyActionToNative(logActon);
    }

    //注销时的处理
    public static void logout(final com.lanbero.gamesdk.common.action.Action action) {
        // The device id is read before the cache entries are removed, and is sent to native as
        // "dId". After this, tokenLogin and tryLogin find no "userinfo" entry and take their
        // no-cache branches.
        String deviceId = Utils.getDeviceID();
        Utils.removeObjectByKey("userinfo");
        Utils.removeObjectByKey("sdk_info");
        Utils.removeObjectByKey("sdk_last_info");

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dId", deviceId);
        UserActionResponse.getInstance().replyActionToNative("native-user-logout"
                , action.getTag()
                , paramsMap);

        // The caller gets a success reply with no payload, and then the "sdk_logoutl" event is
        // recorded.
        UserActionResponse.getInstance().replyActionSuccess(action.action, action.getTag(), null);

        //上报 app_log sdk_logoutl 事件
        HTLogUtils.htLogEvent("sdk_logoutl", null, null);

    }

    /**
     * Sends a WeChat login request built from extra. On success this listener only clears
     * isLoggingIn and does not read the response body. On failure it replies ERROR_LOGIN_DATA.
     */
    public static void loginWithWeChat(final com.lanbero.gamesdk.common.action.Action action) {

        requestWeChatLogin(action.extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                isLoggingIn = false;
            }

            @Override
            public void onFail(Exception e) {
                UserActionResponse.getInstance().replyActionError(action.action, action.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                isLoggingIn = false;
            }
        });
    }

    /**
     * Opens the login UI chosen by extra. It reads defaults of dialogType "", fromOnekey false,
     * isHiddenClose false and showOtherLogin true. The two flags are stored in the shared
     * LoginConfig before any dialog is built, and isLoggingIn is set first so later success
     * handlers know a dialog flow is active.
     */
    public static void showLoginView(final com.lanbero.gamesdk.common.action.Action action) {

        isLoggingIn = true;
        Map<String, Object> params = action.extra;
        String loginTp = SafeMap.transformTo(params, "dialogType", "");
        boolean fromOnekey = SafeMap.transformTo(params, "fromOnekey", false);
        boolean isHiddenClose = SafeMap.transformTo(params, "isHiddenClose", false);
        boolean showOtherLogin = SafeMap.transformTo(params, "showOtherLogin", true);
        AppSDK.getInstance().getLoginConfig().setDialogHiddenClose(isHiddenClose);
        AppSDK.getInstance().getLoginConfig().setShowOtherLoginView(showOtherLogin);
        // Example: dialogType "app-one-key-mobile" with fromOnekey false. If one-key is
        // initialized, native gets "native-start-onekey-auth" with the same params. If not, a new
        // "user_login_show_dialog" action with dialogType "app-mobile" and the same two flags is
        // dispatched through sendActionFromNative.
        if (loginTp.equals("app-one-key-mobile")) {
            // fromOnekey true skips native auth and shows the one-key dialog type directly, after
            // closing any existing dialog.
            if (fromOnekey) {
                dismissLoginDialog();
                loginDialog = new LoginDialog(action, loginTp);
                loginDialog.show();
            } else {
                if (AppSDK.getInstance().getSdkConfig().isOneKeyInited) {
                    UserActionResponse.getInstance().replyActionToNative("native-start-onekey-auth"
                            , action.getTag()
                            , params);
                } else {
                    HashMap<String, Object> phoneparams = new HashMap<>();
                    phoneparams.put("dialogType", "app-mobile");
                    phoneparams.put("isHiddenClose", isHiddenClose);
                    phoneparams.put("showOtherLogin", showOtherLogin);
                    Action action1 = new Action("user_login_show_dialog"
                            , action.getTag()
                            , phoneparams);
                    AppSDK.getInstance().sendActionFromNative(action1);
                }
            }
        } else {

            // Any open dialog is closed before the type is resolved, even when the resolved type
            // leads to native auth instead of a new dialog.
            dismissLoginDialog();

            // The configured mapping can turn another dialogType into one-key auth. When it does
            // not, the dialog is built with the original loginTp, not with the mapped type.
            String type = LoginConfig.getLoginTypeFromConfig(loginTp);
            if (type.equals("app-one-key-mobile")) {
                UserActionResponse.getInstance().replyActionToNative("native-start-onekey-auth"
                        , action.getTag()
                        , params);
            } else {
                loginDialog = new LoginDialog(action, loginTp);
                loginDialog.show();
            }
        }
    }

    //显示手机号登录弹窗
    public static void showMobileLoginView(final com.lanbero.gamesdk.common.action.Action action) {
        // Same as showLoginView but always shows the "app-mobile" dialog, applying the two display
        // flags first.
        isLoggingIn = true;
        Map<String, Object> params = action.extra;
        boolean showOtherLogin = SafeMap.transformTo(params, "showOtherLogin", true);
        boolean isHiddenClose = SafeMap.transformTo(params, "isHiddenClose", false);
        AppSDK.getInstance().getLoginConfig().setShowOtherLoginView(showOtherLogin);
        AppSDK.getInstance().getLoginConfig().setDialogHiddenClose(isHiddenClose);
        dismissLoginDialog();
        loginDialog = new LoginDialog(action, "app-mobile");
        loginDialog.show();
    }

    /**
     * Account login. On a server error, the server's code and message are passed through. On
     * success, the cache is saved, onLoginSuccess runs, the UDID is removed and pendingResult is
     * set. isLoggingIn is cleared after every response, and also on failure.
     */
    public static void loginWithAccount(final com.lanbero.gamesdk.common.action.Action action) {
        requestAccountLogin(action.extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    LoginData loginData = result.getData();
                    HttpData.Meta meta = result.getMeta();
                    if (meta != null && meta.getErrCode() != 0) {
                        com.lanbero.gamesdk.common.action.Action resultAction = new com.lanbero.gamesdk.common.action.Action(action.action, action.getTag(), null);
                        resultAction.meta = new com.lanbero.gamesdk.common.action.Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(resultAction);
                    } else {
                        if (loginData != null) {
                            saveLoginData(loginData);
                            CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();
                            onLoginSuccess(new com.lanbero.gamesdk.common.action.Action(action.action, action.getTag(), action.extra));
                            Utils.removeUDID();
                            Map<String, Object> user = Utils.objectToMap(loginData.getCombUser());
                            LoginManager.pendingResult = new com.lanbero.gamesdk.common.action.Action(action.action, action.getTag(), user);
                        }
                    }
                } else {
                    // A null response is answered with ERROR_LOGIN_DATA. Network failures get
                    // ERROR_NETWORK_DATA.
                    UserActionResponse.getInstance().replyActionError(action.action, action.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                }
                isLoggingIn = false;
            }

            @Override
            public void onFail(Exception e) {
                UserActionResponse.getInstance().replyActionError(action.action, action.getTag(), StrConst.ERROR_NETWORK_DATA, StrUtils.getString(StrConst.ERROR_NETWORK_DATA));
                isLoggingIn = false;
            }
        });
    }

    /**
     * Asks the server to send a verification code. The reply is under the fixed name
     * "send_verify_code" with the caller's tag.
     */
    public static void sendVerifyCode(final com.lanbero.gamesdk.common.action.Action action) {

        requestVerifyCode(action.extra, new OnHttpListener<HttpData<ResultData>>() {
            @Override
            public void onSucceed(HttpData<ResultData> result) {

                if (result != null) {
                    HttpData.Meta meta = result.getMeta();
                    // Unlike the login handlers, success here requires a meta to be present with
                    // errCode 0. A null meta is reported as ERROR_VERIFY_CODE_LOGIN.
                    if (meta != null && meta.getErrCode() == 0) {
                        UserActionResponse.getInstance().replyActionSuccess("send_verify_code"
                                , action.getTag());
                    } else {
                        UserActionResponse.getInstance().replyActionError("send_verify_code"
                                , action.getTag()
                                , StrConst.ERROR_VERIFY_CODE_LOGIN
                                , StrUtils.getString(StrConst.ERROR_VERIFY_CODE_LOGIN));
                    }
                } else {
                    UserActionResponse.getInstance().replyActionError("send_verify_code"
                            , action.getTag()
                            , StrConst.ERROR_VERIFY_CODE_LOGIN
                            , StrUtils.getString(StrConst.ERROR_VERIFY_CODE_LOGIN));
                }
            }

            @Override
            public void onFail(Exception e) {
                UserActionResponse.getInstance().replyActionError("send_verify_code"
                        , action.getTag()
                        , StrConst.ERROR_VERIFY_CODE_LOGIN
                        , StrUtils.getString(StrConst.ERROR_VERIFY_CODE_LOGIN));
            }
        });
    }

    /**
     * QQ login through requestQqLogin. The success analytics are sent before onLoginSuccess, and
     * isLoggingIn is cleared after any response or failure.
     */
    public static void qqLogin(final com.lanbero.gamesdk.common.action.Action action) {
        requestQqLogin(action.extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {

                if (result != null) {
                    LoginData loginData = result.getData();
                    HttpData.Meta meta = result.getMeta();
                    if (meta != null && meta.getErrCode() != 0) {
                        //失败
                        logLoginFailure("app_QQ", meta.getMessage());
                        // The server's error code and message go back to the caller unchanged,
                        // after the failure event with login type "app_QQ".
                        com.lanbero.gamesdk.common.action.Action resultAction = new com.lanbero.gamesdk.common.action.Action(action.action, action.getTag(), null);
                        resultAction.meta = new com.lanbero.gamesdk.common.action.Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(resultAction);
                    } else {
                        //成功
                        if (loginData != null) {
                            // The cache write precedes onLoginSuccess, which reads it back.
                            saveLoginData(loginData);
                            CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();

                            //上报参数
                            HashMap<String, Object> logParams = new HashMap<>();
                            logParams.put("login_type", "app_QQ");
                            logParams.put("is_new", combSdkInfo.getIsNewUser());
                            HTLogUtils.htLogEvent("sdk_loginsuccess", logParams, null);

                            //上报登录参数
                            HashMap<String, Object> userParams = new HashMap<>();
                            userParams.put("is_new", combSdkInfo.getIsNewUser());
                            HTLogUtils.htLogEvent("sdk_login", logParams, userParams);

                            onLoginSuccess(new com.lanbero.gamesdk.common.action.Action(action.action, action.getTag(), action.extra));

                            // The stored UDID is removed only after onLoginSuccess has run.
                            Utils.removeUDID();
                            Map<String, Object> user = Utils.objectToMap(loginData.getCombUser());
                            LoginManager.pendingResult = new com.lanbero.gamesdk.common.action.Action(action.action, action.getTag(), user);
                        }
                    }
                }
                isLoggingIn = false;
            }

            @Override
            public void onFail(Exception e) {

                logLoginFailure("app_QQ", e.getMessage());
                UserActionResponse.getInstance().replyActionError(action.action, action.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                isLoggingIn = false;
            }
        });
    }

    /**
     * Guest login started from the dialog flow. It uses the same request as visitorLogin, but
     * errors are replied under act.action while pendingResult uses "user-visitorlogin".
     * isLoggingIn is cleared after any response.
     */
    public static void touristLogin(final com.lanbero.gamesdk.common.action.Action action) {

        requestVisitorLogin(new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {

                if (result != null) {
                    LoginData loginData = result.getData();
                    HttpData.Meta meta = result.getMeta();
                    if (meta != null && meta.getErrCode() != 0) {
                        logLoginFailure("app_tourist", meta.getMessage());
                        com.lanbero.gamesdk.common.action.Action resultAction = new com.lanbero.gamesdk.common.action.Action(action.action, action.getTag(), null);
                        resultAction.meta = new com.lanbero.gamesdk.common.action.Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(resultAction);
                    } else {
                        if (loginData != null) {
                            saveLoginData(loginData);
                            CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();
                            // onLoginSuccess is given the caller's action name and extra, so
                            // native-user-login carries that extra.
                            onLoginSuccess(new com.lanbero.gamesdk.common.action.Action(action.action, action.getTag(), action.extra));
                            new com.lanbero.gamesdk.common.action.Action("user-visitorlogin", action.getTag(), Utils.objectToMap(loginData.getCombUser()));
                            Map<String, Object> user = Utils.objectToMap(loginData.getCombUser());
                            LoginManager.pendingResult = new com.lanbero.gamesdk.common.action.Action("user-visitorlogin", action.getTag(), user);

                            HashMap<String, Object> logParams = new HashMap<>(4);
                            logParams.put("login_type", "app_tourist");
                            logParams.put("is_new", combSdkInfo.getIsNewUser());
                            HTLogUtils.htLogEvent("sdk_loginsuccess", logParams, null);

                            //上报登录参数
                            HashMap<String, Object> userParams = new HashMap<>();
                            userParams.put("is_new", combSdkInfo.getIsNewUser());
                            HTLogUtils.htLogEvent("sdk_login", logParams, userParams);
                        } else {
                            // A response without data is answered with ERROR_LOGIN_DATA, and no
                            // failure event is recorded.
                            UserActionResponse.getInstance().replyActionError(action.action, action.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                        }
                    }
                } else {
                    UserActionResponse.getInstance().replyActionError(action.action, action.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                }
                isLoggingIn = false;
            }

            @Override
            public void onFail(Exception e) {
                logLoginFailure("app_tourist", e.getMessage());
                //游客登录失败，请检查网络...
                if (isLoggingIn) {
                    // During a dialog flow, a network failure is shown as a toast and isLoggingIn
                    // is left unchanged. Outside it, the caller gets an error reply under
                    // "user_login_show_dialog".
                    Utils.showToast("游客登录失败,请检查网络");
                } else {
                    UserActionResponse.getInstance()
                            .replyActionError("user_login_show_dialog"
                                    , action.getTag()
                                    , StrConst.ERROR_LOGIN_DATA
                                    , StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                }
            }
        });
    }

    /**
     * WeChat login with full response handling, following the same steps as qqLogin with login
     * type "app_wechat". The analytics precede onLoginSuccess, and isLoggingIn is cleared after
     * any response or failure.
     */
    public static void wechatLogin(final com.lanbero.gamesdk.common.action.Action action) {
        requestWeChatLogin(action.extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    LoginData loginData = result.getData();
                    HttpData.Meta meta = result.getMeta();
                    if (meta != null && meta.getErrCode() != 0) {
                        //失败
                        logLoginFailure("app_wechat", meta.getMessage());
                        // Server errors keep the server's code and message in the reply's meta.
                        com.lanbero.gamesdk.common.action.Action resultAction = new com.lanbero.gamesdk.common.action.Action(action.action, action.getTag(), null);
                        resultAction.meta = new com.lanbero.gamesdk.common.action.Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(resultAction);
                    } else {
                        //成功
                        if (loginData != null) {
                            // The cache must be written before onLoginSuccess reads "sdk_info".
                            saveLoginData(loginData);
                            CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();

                            //上报参数
                            HashMap<String, Object> logParams = new HashMap<>();
                            logParams.put("login_type", "app_wechat");
                            logParams.put("is_new", combSdkInfo.getIsNewUser());
                            HTLogUtils.htLogEvent("sdk_loginsuccess", logParams, null);

                            //上报登录参数
                            HashMap<String, Object> userParams = new HashMap<>();
                            userParams.put("is_new", combSdkInfo.getIsNewUser());
                            HTLogUtils.htLogEvent("sdk_login", logParams, userParams);

                            onLoginSuccess(new com.lanbero.gamesdk.common.action.Action(action.action, action.getTag(), action.extra));
                            Utils.removeUDID();
                            Map<String, Object> user = Utils.objectToMap(loginData.getCombUser());
                            LoginManager.pendingResult = new com.lanbero.gamesdk.common.action.Action(action.action, action.getTag(), user);

                        }
                    }
                }
                isLoggingIn = false;
            }

            @Override
            public void onFail(Exception e) {

                logLoginFailure("app_wechat", e.getMessage());
                UserActionResponse.getInstance().replyActionError(action.action, action.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                isLoggingIn = false;
            }
        });

    }

    /**
     * Public entry to trackLoginFailure, so other classes can record a failed login.
     */
    public static void logLoginFailure(String loginType, String callback) {
        trackLoginFailure(loginType, callback);
    }

    /**
     * Records "sdk_loginfail" with the login type and a short reason. The reason is a server
     * message, an exception message, or a fixed text.
     */
    private static void trackLoginFailure(String loginType, String callback) {
        HashMap<String, Object> logParams = new HashMap<>(4);
        logParams.put("login_type", loginType);
        logParams.put("login_callback", callback);
        HTLogUtils.htLogEvent("sdk_loginfail", logParams, null);
    }

    /**
     * Handles the real-name check result. Nothing happens when the meta is null. A nonzero errCode
     * is only logged. With errCode 0, extra["realName"] decides the next step, and it defaults to
     * false when absent.
     */
    public static void onRealNameResult(final com.lanbero.gamesdk.common.action.Action action) {
        com.lanbero.gamesdk.common.action.Action.ActionMeta actionMeta = action.meta;
        if (actionMeta != null) {
            int errCode = actionMeta.errCode;
            if (errCode == 0) {
                Map<String, Object> extra = action.extra;
                //需要手动实名认证
                boolean real = SafeMap.transformTo(extra, "realName", false);
                // realName true asks native to show the verification dialog with its close button
                // hidden.
                if (real) {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("isHiddenClose", true);
                    UserActionResponse.getInstance().replyActionToNative("native-show-real-name-auth"
                            , action.getTag()
                            , param);
                } else {
                    //实名认证完成
                    com.lanbero.gamesdk.common.action.Action resultAction = new com.lanbero.gamesdk.common.action.Action("real-name-success", 0);
                    // realName false sends "real-name-success" and then "native-start-heart-beat",
                    // both with tag 0, in that order.
                    UserActionResponse.getInstance().replyActionToNative(resultAction);

                    //开启心跳
                    com.lanbero.gamesdk.common.action.Action beatAction = new com.lanbero.gamesdk.common.action.Action("native-start-heart-beat", 0);
                    UserActionResponse.getInstance().replyActionToNative(beatAction);
                }
            } else {
                Log.d(TAG, "请求实名认证配置出错");
            }
        }
    }

    /**
     * Completes a mobile login whose response was received elsewhere. pendingResult is set first
     * under "user_login_show_dialog" with the given params and is then passed to onLoginSuccess,
     * so those params serve as both the native login payload and the later caller reply.
     */
    public static void handleLoginSuccess(final LoginData loginData, int tag, Map<String, Object> params) {
        pendingResult = new Action("user_login_show_dialog", tag, params);

        // The cache is written before onLoginSuccess reads "sdk_info".
        saveLoginCache(loginData);

        CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();
        //上报参数
        HashMap<String, Object> logParams = new HashMap<>();
        logParams.put("login_type", "app_mobile");
        logParams.put("is_new", combSdkInfo.getIsNewUser());
        HTLogUtils.htLogEvent("sdk_loginsuccess", logParams, null);

        //上报登录参数
        HashMap<String, Object> userParams = new HashMap<>();
        userParams.put("is_new", combSdkInfo.getIsNewUser());
        HTLogUtils.htLogEvent("sdk_login", logParams, userParams);

        // The UDID is removed after the success handling, as in the other login paths.
        onLoginSuccess(pendingResult);
        Utils.removeUDID();

    }

    /**
     * Persists a login. It writes the full LoginData as JSON to the "allInfo" preference, the user
     * under "userinfo" and the SDK info under "sdk_info". If Jackson serialization fails,
     * "allInfo" keeps its previous value and the other entries are still written.
     */
    private static void saveLoginCache(final LoginData loginData) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String allInfo = objectMapper.writeValueAsString(loginData);
            Utils.putPreString("allInfo", allInfo);
        } catch (IOException e) {
        }
        Utils.setObjectByKey("userinfo", loginData.getCombUser());
        Utils.setObjectByKey("sdk_info", loginData.getCombSdkInfo());
        // "sdk_last_info" is written on every save. When the response has no environment info, it
        // is built from six fields of combSdkInfo, so onLoginSuccess then takes the origin channel
        // from the same source either way.
        if (loginData.getEnvCombSdkInfo() == null) {
            Log.d(TAG, "getEnvCombSdkInfo=null");
            EnvCombSdkInfo sdkInfo = new EnvCombSdkInfo();
            //用 combSdkInfo 的信息填充
            sdkInfo.setRealName(loginData.getCombSdkInfo().isRealName());
            // The copied fields are realName, birthday, loginTp, isNewUser, uniqueId and
            // originalChannel, each read from combSdkInfo.
            sdkInfo.setBirthday(loginData.getCombSdkInfo().getBirthday());
            sdkInfo.setLoginTp(loginData.getCombSdkInfo().getLoginTp());
            sdkInfo.setIsNewUser(loginData.getCombSdkInfo().getIsNewUser());
            sdkInfo.setUniqueId(loginData.getCombSdkInfo().getUniqueId());
            sdkInfo.setOriginalChannel(loginData.getCombSdkInfo().getOriginalChannel());
            Utils.setObjectByKey("sdk_last_info", sdkInfo);
        } else {
            Log.d(TAG, "getEnvCombSdkInfo not null");
            Utils.setObjectByKey("sdk_last_info", loginData.getEnvCombSdkInfo());
        }
    }

    /**
     * Builds the QQ login request. It starts from common params built with data, then adds tp
     * "app-qq", the stored UDID and the package name, and sends them as an encoded body to
     * LoginApi.
     */
    public static void requestQqLogin(final Map<String, Object> data, final OnHttpListener<HttpData<LoginData>> listener) {
        Map<String, Object> params = Utils.getCommonParams(data);
        params.put("tp", "app-qq");
        params.put("deviceId", Utils.getUDID());
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());

        String tmpStr = Utils.mapToJson(params);

        String body = Utils.encodeBase64(Utils.codeBase64(tmpStr));

        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(body)
                .api(new LoginApi(params))
                .request(listener);

    }

    /**
     * WeChat variant of the same request with tp "app-we". It is used by both loginWithWeChat and
     * wechatLogin.
     */
    public static void requestWeChatLogin(final Map<String, Object> data, final OnHttpListener<HttpData<LoginData>> listener) {

        Map<String, Object> params = Utils.getCommonParams(data);
        params.put("tp", "app-we");
        params.put("deviceId", Utils.getUDID());
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());

        String tmpStr = Utils.mapToJson(params);

        String body = Utils.encodeBase64(Utils.codeBase64(tmpStr));

        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(body)
                .api(new LoginApi(params))
                .request(listener);

    }

    /**
     * Mobile variant with tp "app-mobile". The body is built the same way as the other tp
     * requests.
     */
    public static void requestMobileLogin(final Map<String, Object> data, final OnHttpListener<HttpData<LoginData>> listener) {

        Map<String, Object> params = Utils.getCommonParams(data);
        params.put("tp", "app-mobile");
        params.put("deviceId", Utils.getUDID());
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());

        String tmpStr = Utils.mapToJson(params);

        String body = Utils.encodeBase64(Utils.codeBase64(tmpStr));

        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(body)
                .api(new LoginApi(params))
                .request(listener);

    }

    /**
     * Guest request. Unlike the other tp requests, it puts Utils.createUDID() into deviceId
     * instead of the stored Utils.getUDID(), and it logs both the JSON and the encoded body.
     */
    public static void requestVisitorLogin(final OnHttpListener<HttpData<LoginData>> listener) {

        Map<String, Object> params = Utils.getCommonParams();
        params.put("tp", "app-visitor");
        params.put("deviceId", Utils.createUDID());
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());

        String tmpStr = Utils.mapToJson(params);
        Log.d(TAG, "visitor tmp=" + tmpStr);

        String body = Utils.encodeBase64(Utils.codeBase64(tmpStr));

        Log.d(TAG, "visitor body=" + body);

        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(body)
                .api(new LoginApi(params))
                .request(listener);

    }

    /**
     * Generic form of the tp requests: the caller supplies the tp value. It is used by
     * loginWithType.
     */
    private static void requestTpLogin(final String loginTp, final Map<String, Object> data, final OnHttpListener<HttpData<LoginData>> listener) {
        Map<String, Object> params = Utils.getCommonParams(data);
        params.put("tp", loginTp);
        params.put("deviceId", Utils.getUDID());
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());

        String tmpStr = Utils.mapToJson(params);

        String body = Utils.encodeBase64(Utils.codeBase64(tmpStr));

        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(body)
                .api(new LoginApi(params))
                .request(listener);
    }

    /**
     * Account request. No tp is added, and the map is sent as plain JSON through json() rather
     * than as an encoded body. If getCommonParams returns null, nothing is posted and neither
     * listener callback runs.
     */
    public static void requestAccountLogin(final Map<String, Object> data, final OnHttpListener<HttpData<LoginData>> listener) {
        Map<String, Object> params = Utils.getCommonParams(data);
        if (params != null) {
            params.put("deviceId", Utils.getUDID());
            params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());

            String tmpStr = Utils.mapToJson(params);

            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                    .api(new LoginApi(params))
                    .json(tmpStr)
                    .request(listener);
        }
    }

    /**
     * Sends the common params built from data as JSON to VerifyCodeApi, with no deviceId or
     * package name added.
     */
    public static void requestVerifyCode(final Map<String, Object> data, final OnHttpListener<HttpData<ResultData>> listener) {
        Map<String, Object> params = Utils.getCommonParams(data);

        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new VerifyCodeApi())
                .json(params)
                .request(listener);
    }

    /**
     * Reports the login to the server and hands the user id to the caller. Both steps happen only
     * when "sdk_info" is cached. The report's result is only logged, and no caller waits on it.
     */
    private static void reportLogin() {
        Map<String, Object> tmp = Utils.getCommonParams();
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);

        if (combSdkInfo != null) {
            String deviceId = Utils.getDeviceID();
            // The report uses Utils.getDeviceID(), not the UDID used in the login requests.
            tmp.put("deviceId", deviceId);
            tmp.put("uniqueId", combSdkInfo.getUniqueId());
            tmp.put("isRealName", combSdkInfo.isRealName());
            tmp.put("birthday", combSdkInfo.getBirthday());
            String tmpStr = Utils.mapToJson(tmp);

            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                    .json(tmpStr)
                    .api(new ReportLoginApi())
                    .request(new OnHttpListener<HttpData<String>>() {
                        @Override
                        public void onSucceed(HttpData<String> result) {
                            Log.d(TAG, "ReportLogin Succeess");
                        }

                        @Override
                        public void onFail(Exception e) {
                            Log.e(TAG, "ReportLogin Fail");
                        }
                    });
        }


        //把用户唯一标识发送给调用方
        if (combSdkInfo == null) {
            // Without cached SDK info, there is no unique id to send, so the "sdk-get-userId"
            // message is skipped.
            return;
        }
        // Example: with uniqueId "u1" cached, the caller receives "sdk-get-userId" with tag 2 and
        // {userId: "u1"} through ActionCenter rather than UserActionResponse.
        HashMap<String, Object> sdkInfoInfoMap = new HashMap<>();
        sdkInfoInfoMap.put("userId", combSdkInfo.getUniqueId());
        com.lanbero.gamesdk.common.action.Action userIDAction = new com.lanbero.gamesdk.common.action.Action("sdk-get-userId", 2, sdkInfoInfoMap);
        ActionCenter.getInstance().responseActionToCaller(userIDAction);

    }

    /**
     * Dismisses and forgets the current dialog. It does nothing when no dialog is held.
     */
    private static void dismissLoginDialog() {
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
    }

    /**
     * Public entry to saveLoginCache, used by the login handlers and by other classes.
     */
    public static void saveLoginData(final LoginData loginData) {
        saveLoginCache(loginData);
    }

    /**
     * Login for any channel. tp is the value sent to the server, and loginType is only the label
     * used in the sdk_loginsuccess, sdk_login and sdk_loginfail events. The handling otherwise
     * matches qqLogin: analytics, onLoginSuccess, UDID removal, pendingResult, then isLoggingIn
     * cleared.
     */
    public static void loginWithType(final String tp, final String loginType, final com.lanbero.gamesdk.common.action.Action action) {
        requestTpLogin(tp, action.extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    LoginData loginData = result.getData();
                    HttpData.Meta meta = result.getMeta();
                    if (meta != null && meta.getErrCode() != 0) {
                        //失败
                        LoginManager.logLoginFailure(loginType, meta.getMessage());
                        // Server errors are passed back with their own code and message after the
                        // failure event.
                        com.lanbero.gamesdk.common.action.Action resultAction = new com.lanbero.gamesdk.common.action.Action(action.action, action.getTag(), null);
                        resultAction.meta = new com.lanbero.gamesdk.common.action.Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(resultAction);
                    } else {
                        //成功
                        if (loginData != null) {
                            // The cache is written before onLoginSuccess reads it.
                            LoginManager.saveLoginData(loginData);
                            CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();

                            //上报参数
                            HashMap<String, Object> logParams = new HashMap<>();
                            logParams.put("login_type", loginType);
                            logParams.put("is_new", combSdkInfo.getIsNewUser());
                            HTLogUtils.htLogEvent("sdk_loginsuccess", logParams, null);

                            //上报登录参数
                            HashMap<String, Object> userParams = new HashMap<>();
                            userParams.put("is_new", combSdkInfo.getIsNewUser());
                            HTLogUtils.htLogEvent("sdk_login", logParams, userParams);

                            LoginManager.onLoginSuccess(new com.lanbero.gamesdk.common.action.Action(action.action, action.getTag(), action.extra));

                            Utils.removeUDID();
                            Map<String, Object> user = Utils.objectToMap(loginData.getCombUser());
                            LoginManager.pendingResult = new com.lanbero.gamesdk.common.action.Action(action.action, action.getTag(), user);

                        }
                    }
                }
                isLoggingIn = false;
            }

            @Override
            public void onFail(Exception e) {
                LoginManager.logLoginFailure(loginType, e.getMessage());
                UserActionResponse.getInstance()
                        .replyActionError(action.action, action.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                isLoggingIn = false;
            }
        });
    }

    /**
     * Sends the stored login result to the caller with a fresh meta of errCode 0 and the message
     * StrUtils.getString(0). Nothing is sent when no login has succeeded yet.
     */
    public static void replyPendingLogin(final com.lanbero.gamesdk.common.action.Action action) {
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        if (pendingResult != null) {
            pendingResult.meta = new com.lanbero.gamesdk.common.action.Action.ActionMeta();
            pendingResult.meta.errCode = 0;
            pendingResult.meta.errMsg = StrUtils.getString(0);
            UserActionResponse.getInstance().replyAction(pendingResult);
        }
    }

    //尝试自动登录：无缓存时弹出登录框，只配置了单一渠道时请求渠道信息，否则走token登录
    public static void tryLogin(final com.lanbero.gamesdk.common.action.Action action) {
        // Automatic login at start. With no cached user, a failure event is recorded and the login
        // view opens using this action's extra.
        if (Utils.getObjectByKey("userinfo", UserInfo.class) == null) {
            trackLoginFailure("app_trylogin", "缓存数据为空");
            showLoginView(action);
            return;
        }
        // The channel branches apply only when the login order config has exactly one entry.
        // Example: ["app-vivo"] sets extra dialogType "app-vivo" and showOtherLogin false, stores
        // the action in pendingOneKeyAction and sends "sdk-get-vivo-info-try-req" to native.
        // ["app-vivo", "app-mobile"] falls through to cachedTokenLogin.
        if (AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().size() == 1
                && AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().contains("app-oppo")) {
            // The caller's extra map is modified in place, so it must be non-null and mutable.
            action.extra.put("dialogType", "app-oppo");
            action.extra.put("showOtherLogin", false);
            pendingOneKeyAction = action;
            UserActionResponse.getInstance().replyActionToNative("sdk-get-oppo-info-try-req"
                    , action.getTag()
                    , action.extra);
        } else if (AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().size() == 1
                && AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().contains("app-vivo")) {
            action.extra.put("dialogType", "app-vivo");
            action.extra.put("showOtherLogin", false);
            pendingOneKeyAction = action;
            UserActionResponse.getInstance().replyActionToNative("sdk-get-vivo-info-try-req"
                    , action.getTag()
                    , action.extra);
        } else if (AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().size() == 1
                && AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().contains("app-xiaomi")) {
            action.extra.put("dialogType", "app-xiaomi");
            action.extra.put("showOtherLogin", false);
            pendingOneKeyAction = action;
            UserActionResponse.getInstance().replyActionToNative("sdk-get-xiaomi-info-try-req"
                    , action.getTag()
                    , action.extra);
        } else {
            // Every other configuration validates the cached token, with the login dialog as the
            // fallback.
            cachedTokenLogin(action);
        }
    }

    /**
     * Same validation request as tokenLogin, but each failure opens the login view with this
     * action instead of replying an error. A missing cached user is replaced by an empty UserInfo,
     * so the request still goes out, using that object's timestamp.
     */
    public static void cachedTokenLogin(com.lanbero.gamesdk.common.action.Action action) {
        UserInfo combUser = Utils.getObjectByKey("userinfo", UserInfo.class);
        if (combUser == null) {
            combUser = new UserInfo();
        }

        // The body is built exactly as in tokenLogin. If "allInfo" is missing or unparsable, the
        // flat map is sent.
        Map<String, Object> tmp = Utils.getCommonParams();
        tmp.put("timestamp", combUser.getTimestamp());
        tmp.put("packageName", AppSDK.getInstance().getActContext().getPackageName());

        String allInfo = Utils.getPreString("allInfo");
        String tmpStr = Utils.mapToJson(tmp);

        try {
            JSONObject obj = new JSONObject(tmpStr);
            JSONObject kv = new JSONObject(allInfo);
            String rbInfoJson = Utils.mapToJson(Utils.getCommonParams());
            JSONObject rb = new JSONObject(rbInfoJson);
            kv.put("requestBodyInfo", rb);
            obj.put("loginInfo", kv);

            tmpStr = obj.toString();
        } catch (Exception e) {

        }

        String body = Utils.encodeBase64(Utils.codeBase64(tmpStr));

        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new TokenLoginApi(tmp))
                .body(body)
                .request(new OnHttpListener<HttpData<Boolean>>() {
                    @Override
                    public void onSucceed(HttpData<Boolean> result) {
                        if (result != null) {
                            if (result.getMeta() != null && result.getMeta().getErrCode() != 0) {
                                //验证信息失败,跳转登陆弹窗
                                showLoginView(action);
                            } else {
                                // Only a non-null true counts as valid. false, null, a server
                                // error, a null response or a network failure all lead to
                                // showLoginView.
                                Boolean isVali = result.getData();
                                if (isVali != null) {
                                    if (isVali.booleanValue()) {
                                        //token 有效,登录成功
                                        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
                                        UserInfo combUser = Utils.getObjectByKey("userinfo", UserInfo.class);
                                        // Here, unlike in tokenLogin, pendingResult is set only
                                        // when "sdk_info" is cached. Without it, the login view is
                                        // shown instead.
                                        if (combSdkInfo != null) {
                                            //event 上报
                                            HashMap<String, Object> logParams = new HashMap<>();
                                            logParams.put("login_type", "app_trylogin");
                                            logParams.put("is_new", combSdkInfo.getIsNewUser());
                                            HTLogUtils.htLogEvent("sdk_loginsuccess", logParams, null);

                                            //上报登录参数
                                            HashMap<String, Object> userParams = new HashMap<>();
                                            userParams.put("is_new", combSdkInfo.getIsNewUser());
                                            HTLogUtils.htLogEvent("sdk_login", logParams, userParams);

                                            // onLoginSuccess receives the try-login action, so its
                                            // extra, possibly changed by tryLogin, becomes the
                                            // native login payload.
                                            LoginManager.onLoginSuccess(action);
                                            Map<String, Object> out = Utils.objectToMap(combUser);
                                            LoginManager.pendingResult = new com.lanbero.gamesdk.common.action.Action(action.action, action.getTag(), out);
                                        } else {
                                            showLoginView(action);
                                        }

                                    } else {
                                        //token验证失败,跳转至登陆弹窗
                                        showLoginView(action);
                                    }
                                } else {
                                    //token验证失败,跳转至登陆弹窗
                                    showLoginView(action);
                                }
                            }
                        } else {
                            //token验证失败,跳转至登陆弹窗
                            showLoginView(action);
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        // A network failure also falls back to the login view, so the user can
                        // still log in manually.
                        showLoginView(action);
                    }
                });
    }

}
