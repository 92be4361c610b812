/*
 * Coordinates SDK user login: builds login, token-check, verification-code and profile requests,
 * sends them with EasyHttp, caches server replies and answers each caller action through
 * UserActionResponse. Most success paths run storeLoginData first, then onLoginSuccess, which
 * reads that cache back to notify the native side and log events, and then set loginResultAction
 * so replyLoginResult can replay the result later. All state is static and shared by every path:
 * the open LoginDialog, the isLoggingIn flag that decides whether onLoginSuccess closes it, the
 * last login result, and an action parked for a channel reply. dispatchLogin chooses between a
 * channel request, autoLogin's cached-session check and the login dialog.
 */
package com.alipay.login;

import android.text.TextUtils;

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
import com.lanbero.gamesdk.common.beans.WXUserInfo;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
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
 * Holds only static members, so every login path, callback and dialog in the process reads and
 * writes the same fields below.
 */
public class UserLogin {
    /**
     * Log tag for the debug and error lines written by onLoginSuccess, cacheLoginData,
     * postVisitorLogin, reportLogin and handleRealNameResult.
     */
    private static final String TAG = "UserLogin";
    /**
     * The one dialog this class tracks; showLoginDialog and openLoginDialog dismiss the previous
     * one before assigning a new one, and dismissLoginDialog sets it back to null.
     */
    public static LoginDialog loginDialog;

    /**
     * Set to true by showLoginDialog and openLoginDialog and reset to false by most login
     * callbacks. onLoginSuccess closes the dialog only while it is true, and touristLogin's
     * failure handler uses it to choose between a toast and an error reply.
     */
    public static boolean isLoggingIn = false;
    /**
     * Last successful login result, built from the returned or cached user object.
     * replyLoginResult replays it with a zero error code; every assignment in this class stores a
     * new Action and none resets it to null, so it keeps the latest login until overwritten.
     */
    public static Action loginResultAction;
    /**
     * Set by the single-channel branches of dispatchLogin to the action that triggered the channel
     * request, so the caller's tag and extras stay available while the native side answers.
     */
    public static Action pendingInfoAction;
    private static String pendingText = "";

    /**
     * Public entry to the private cacheLoginData; callers must run it before onLoginSuccess,
     * because onLoginSuccess reads the "sdk_info" and "sdk_last_info" entries it writes.
     */
    public static void storeLoginData(LoginData loginData) {
        cacheLoginData(loginData);

    }

    /**
     * 微信登陆
     */
    public static void wechatLoginRequest(Action act) {
        // Sends the "app-we" login built by postWechatLogin. Unlike wechatLogin, the success
        // callback here only resets isLoggingIn; a failure replies ERROR_LOGIN_DATA under the
        // caller's action name and tag.
        postWechatLogin(act.extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                isLoggingIn = false;

            }

            @Override
            public void onFail(Exception e) {
                // The reply keeps the caller's action name and tag so the caller can match it to
                // its request.
                UserActionResponse.getInstance().replyActionError(act.action, act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                isLoggingIn = false;
            }
        });
    }


    /**
     * Merges extra into the common parameters, adds login type "app-qq", device UDID, OAID and
     * package name, then serializes to JSON. The same parameter map goes to LoginApi unencoded,
     * while the body is the JSON passed through codeBase64 and then encodeBase64.
     */
    public static void postQqLogin(Map<String, Object> extra, OnHttpListener<HttpData<LoginData>> listener) {
        Map<String, Object> params = Utils.getCommonParams(extra);
        params.put("tp", "app-qq");
        params.put("deviceId", Utils.getUDID());
        params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        // JSON is produced after every put above, so keys added later would not reach the body.
        String json = Utils.mapToJson(params);
        // The two encoding steps run in this order, codeBase64 first and encodeBase64 second; the
        // same pair appears in every encoded login request in this class.
        String tmp = Utils.codeBase64(json);
        String body = Utils.encodeBase64(tmp);
        // The request is tied to the activity lifecycle object from AppSDK, and the listener
        // receives the parsed HttpData<LoginData>.
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(body)
                .api(new LoginApi(params))
                .request(listener);
    }

    /**
     * Sends extra as a plain JSON login through postJsonLogin, which adds no "tp" key, so the
     * login type is whatever extra or the common parameters already hold.
     */
    public static void mobileJsonLogin(Action act) {
        // If postJsonLogin returns early because the common parameters are null, neither callback
        // below runs and isLoggingIn keeps its value.
        postJsonLogin(act.extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    LoginData loginData = result.getData();
                    HttpData.Meta meta = result.getMeta();
                    // A non-zero server error code is checked before the data, so an error reply
                    // wins even when data is present; the caller gets the server's code and
                    // message and the message is also toasted.
                    if (meta != null && meta.getErrCode() != 0) {
                        Action action = new Action(act.action, act.getTag(), null);
                        action.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(action);
                        Utils.showShortToast(meta.getMessage());
                    } else if (loginData != null) {

                        // Caching must come first: onLoginSuccess reads "sdk_info" and
                        // "sdk_last_info" back from storage rather than using loginData.
                        storeLoginData(loginData);
                        CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();

                        // The caller's extras are forwarded so onLoginSuccess can pass them on in
                        // its "native-user-login" action.
                        onLoginSuccess(new Action(act.action, act.getTag(), act.extra));

                        // Removed only after a successful login; the failure paths keep the stored
                        // UDID.
                        Utils.removeUDID();
                        // Saved for replyLoginResult rather than replied now; the map is built
                        // from the combined user object of this response.
                        loginResultAction = new Action(act.action, act.getTag(), Utils.objectToMap(loginData.getCombUser()));
                    }
                } else {
                    // A null result gets ERROR_LOGIN_DATA, while a result with no error and no
                    // data falls through both branches and gets no reply.
                    UserActionResponse.getInstance().replyActionError(act.action, act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                }
                // Placed after onLoginSuccess so that, on success, the dialog is dismissed while
                // the flag is still true.
                isLoggingIn = false;
            }

            @Override
            public void onFail(Exception e) {
                // Transport failures use ERROR_NETWORK_DATA rather than the ERROR_LOGIN_DATA used
                // for bad responses.
                UserActionResponse.getInstance().replyActionError(act.action, act.getTag(), StrConst.ERROR_NETWORK_DATA, StrUtils.getString(StrConst.ERROR_NETWORK_DATA));
                isLoggingIn = false;
            }
        });
    }

    /**
     * Same request shape as postQqLogin, with login type "app-we": extra merged into common
     * parameters, device, OAID and package added, body encoded twice.
     */
    public static void postWechatLogin(Map<String, Object> extra, OnHttpListener<HttpData<LoginData>> listener) {
        Map<String, Object> params = Utils.getCommonParams(extra);
        params.put("tp", "app-we");
        params.put("deviceId", Utils.getUDID());
        params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        String json = Utils.mapToJson(params);
        String tmp = Utils.codeBase64(json);
        String body = Utils.encodeBase64(tmp);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(body)
                .api(new LoginApi(params))
                .request(listener);
    }

    //回复缓存的登录结果
    public static void replyLoginResult(Action action) {
        // Replays the cached login result to the caller with errCode 0 and the text from
        // StrUtils.getString(0); if no login has succeeded yet, nothing is sent and the caller
        // gets no reply.
        CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        if(loginResultAction != null) {
            // A fresh meta replaces any earlier one, so a replay always reports success regardless
            // of how the action was last used.
            loginResultAction.meta = new Action.ActionMeta();
            loginResultAction.meta.errCode = 0;
            loginResultAction.meta.errMsg = StrUtils.getString(0);
            // tokenLogin refuses to run on builds with a channel response class unless this flag
            // is true, so replaying a login result here is what allows later token logins there.
            AppSDK.getInstance().getAppSDKConfig().AccountStateCanToken = true;
            UserActionResponse.getInstance().replyAction(loginResultAction);
        }
    }

    //发送验证码
    public static void sendVerifyCode(Action act) {
        // Replies under the fixed name "send_verify_code" instead of act.action. Success needs a
        // non-null result, a non-null meta and error code 0; a null result, missing meta, non-zero
        // code or network failure all reply ERROR_VERIFY_CODE_LOGIN.
        requestVerifyCode(act.extra, new OnHttpListener<HttpData<ResultData>>() {
            @Override
            public void onSucceed(HttpData<ResultData> result) {
                if (result != null) {
                    HttpData.Meta meta = result.getMeta();
                    if (meta != null && meta.getErrCode() == 0) {
                        UserActionResponse.getInstance().replyActionSuccess("send_verify_code", act.getTag());
                    } else {
                        UserActionResponse.getInstance().replyActionError("send_verify_code", act.getTag(), StrConst.ERROR_VERIFY_CODE_LOGIN, StrUtils.getString(StrConst.ERROR_VERIFY_CODE_LOGIN));
                    }
                } else {
                    UserActionResponse.getInstance().replyActionError("send_verify_code", act.getTag(), StrConst.ERROR_VERIFY_CODE_LOGIN, StrUtils.getString(StrConst.ERROR_VERIFY_CODE_LOGIN));
                }
            }

            @Override
            public void onFail(Exception e) {
                UserActionResponse.getInstance().replyActionError("send_verify_code", act.getTag(), StrConst.ERROR_VERIFY_CODE_LOGIN, StrUtils.getString(StrConst.ERROR_VERIFY_CODE_LOGIN));
            }
        });
    }

    /**
     * 根据缓存数据，分发不同的登陆接口，进入自动登陆；如果没有缓存数据，则显示登陆窗口
     */
    public static void dispatchLogin(Action act) {
        // The three channel branches apply only when the login order config has exactly one entry.
        // For example, ["app-vivo"] with a cached user sends "sdk-get-vivo-info-try-req" to the
        // native side, and ["app-vivo"] without one opens the dialog; ["app-vivo", "app-mobile"]
        // has size 2 and takes the generic branch, which tries autoLogin or opens the dialog.
        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        //只配置了单一渠道登录方式时，交由渠道处理
        if(AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().size() == 1 && AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().contains("app-oppo")){
            // act.extra is changed in place, so openLoginDialog later reads this dialogType and
            // hides other login options for the single channel.
            act.extra.put("dialogType", "app-oppo");
            act.extra.put("showOtherLogin", false);
            // Parked before the native request so the triggering action, with its tag and updated
            // extras, stays available while the native side answers.
            pendingInfoAction = act;
            if (userInfo != null) {
                // The native request carries the same extras, including the dialogType and
                // showOtherLogin values just written.
                UserActionResponse.getInstance().replyActionToNative("sdk-get-oppo-info-try-req", act.getTag(), act.extra);
            } else {
                // 打开登录选择界面
                openLoginDialog(act);
            }

        }else if(AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().size() == 1 && AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().contains("app-vivo")){
            act.extra.put("dialogType", "app-vivo");
            act.extra.put("showOtherLogin", false);
            pendingInfoAction = act;
            if (userInfo != null) {
                UserActionResponse.getInstance().replyActionToNative("sdk-get-vivo-info-try-req", act.getTag(), act.extra);
            } else {
                // 打开登录选择界面
                openLoginDialog(act);
            }

        }else if(AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().size() == 1 && AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().contains("app-xiaomi")){
            act.extra.put("dialogType", "app-xiaomi");
            act.extra.put("showOtherLogin", false);
            pendingInfoAction = act;
            if (userInfo != null) {
                UserActionResponse.getInstance().replyActionToNative("sdk-get-xiaomi-info-try-req", act.getTag(), act.extra);
            } else {
                openLoginDialog(act);
            }

        }else {
            // The generic branch needs the cached "userinfo" entry; without it a failure event is
            // logged and the configured dialog opens instead of a server check.
            if (userInfo == null) {
                logLoginFailure("app_trylogin", "缓存数据为空");
                // 处理配置的方案
                openLoginDialog(act);
                return;
            }

            // autoLogin reads "userinfo" again itself and opens the dialog on any failure, so
            // dispatchLogin needs no further error handling.
            autoLogin(act);
        }
    }

    /**
     * Always builds an "app-mobile" dialog, whatever dialogType the extras hold, and marks a login
     * as in progress so onLoginSuccess will dismiss it.
     */
    public static void showLoginDialog(Action action) {
        isLoggingIn = true;
        Map<String, Object> param = action.extra;
        // Missing keys default to showing other login options and to a closable dialog.
        boolean showOtherLogin = SafeMap.transformTo(param, "showOtherLogin", true);
        //本次弹框是否隐藏关闭
        boolean isHiddenClose = SafeMap.transformTo(param, "isHiddenClose", false);
        AppSDK.getInstance().getLoginConfig().setShowOtherLoginView(showOtherLogin);
        AppSDK.getInstance().getLoginConfig().setDialogHiddenClose(isHiddenClose);
        // The old dialog is dismissed before the new one is assigned, so no earlier instance is
        // left open without a reference.
        dismissLoginDialog();
        // The LoginConfig flags above are set before the dialog is constructed and shown.
        loginDialog = new LoginDialog(action, "app-mobile");
        loginDialog.show();
    }

    /**
     * Checks the cached session with the server and replies under "user-tokenlogin". The request
     * body holds the common parameters, the cached timestamp and the package name, plus a
     * "loginInfo" object made from the stored "allInfo" JSON with a nested "requestBodyInfo". A
     * Boolean true response counts as success; false replies ERROR_LOGIN_OUT_DATE, and a server
     * error or empty data replies ERROR_LOGIN_DATA.
     */
    public static void tokenLogin(Action act) {
        Map<String, Object> params = Utils.getCommonParams();
        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        // With no cached user there is nothing to check, so the caller gets ERROR_TOKEN_EXPIRED
        // without any request being sent.
        if (userInfo == null) {
            logLoginFailure("app_trylogin", "缓存数据为空");
            UserActionResponse.getInstance().replyActionError("user-tokenlogin", act.getTag(), StrConst.ERROR_TOKEN_EXPIRED, StrUtils.getString(StrConst.ERROR_TOKEN_EXPIRED));
            return;
        }

        // Each flag reflects whether Utils.isSupportClass reports the named channel response
        // class; any one of the three being reported puts the call on the channel rule below.
        boolean isXiaoMi = Utils.isSupportClass("com.lanbero.xiaomi.XiaoMiActionResponse");
        boolean isVivo = Utils.isSupportClass("com.lanbero.vivo.VivoActionResponse");
        boolean isOppo = Utils.isSupportClass("com.lanbero.oppo.OppoActionResponse");
        // On those builds a token login is allowed only after replyLoginResult has set
        // AccountStateCanToken, otherwise the caller gets ERROR_TOKEN_EXPIRED.
        if ((isXiaoMi || isVivo || isOppo) && !AppSDK.getInstance().getAppSDKConfig().AccountStateCanToken) {
            UserActionResponse.getInstance().replyActionError("user-tokenlogin", act.getTag(), StrConst.ERROR_TOKEN_EXPIRED, StrUtils.getString(StrConst.ERROR_TOKEN_EXPIRED));
            return;
        }

        // The timestamp comes from the cached user object written by cacheLoginData during an
        // earlier login.
        params.put("timestamp", userInfo.getTimestamp());
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        // "allInfo" is the full LoginData JSON written by cacheLoginData.
        String allInfo = Utils.getPreString("allInfo");
        String body = Utils.mapToJson(params);
        // If "allInfo" is missing or not valid JSON, the exception is swallowed and body stays the
        // plain parameter JSON without "loginInfo".
        try {
            JSONObject newjson = new JSONObject(body);
            JSONObject jsonInfo = new JSONObject(allInfo);
            // A separate getCommonParams() result is serialized and nested as "requestBodyInfo"
            // inside the login info object.
            String requestInfoStr = Utils.mapToJson(Utils.getCommonParams());
            JSONObject requestInfoJson = new JSONObject(requestInfoStr);
            jsonInfo.put("requestBodyInfo", requestInfoJson);
            // body is replaced only once every step above has succeeded, so a partial object is
            // never sent.
            newjson.put("loginInfo", jsonInfo);
            body = newjson.toString();
        } catch (Exception e) {

        }
        // Encoded with the same two steps as the login requests, after the JSON is complete.
        String bodyTmp = Utils.codeBase64(body);
        String realBody = Utils.encodeBase64(bodyTmp);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new TokenLoginApi(params))
                .body(realBody)
                .request(new OnHttpListener<HttpData<Boolean>>() {
                    @Override
                    public void onSucceed(HttpData<Boolean> result) {
                        if (result != null) {
                            // A non-zero server error code is treated as a failed check even if
                            // data is also present.
                            if (result.getMeta() != null && result.getMeta().getErrCode() != 0) {
                                reportLoginFailure("app_trylogin", "服务端返回错误");
                                UserActionResponse.getInstance().replyActionError("user-tokenlogin", act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                            } else if (result.getData() != null) {
                                // The Boolean payload is the server's verdict on the cached
                                // session; null is handled separately below as empty data.
                                if (result.getData()) {
                                    CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
                                    UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
                                    // onLoginSuccess and the success events run only when
                                    // "sdk_info" is cached, but loginResultAction below is set in
                                    // either case.
                                    if (combSdkInfo != null) {
                                        HashMap<String, Object> args = new HashMap<>();
                                        args.put("login_type", "app_trylogin");
                                        args.put("is_new", combSdkInfo.getIsNewUser());
                                        HTLogUtils.htLogEvent("sdk_loginsuccess", args, null);
                                        HashMap<String, Object> properties = new HashMap<>();
                                        properties.put("is_new", combSdkInfo.getIsNewUser());
                                        HTLogUtils.htLogEvent("sdk_login", args, properties);
                                        onLoginSuccess(act);
                                    }
                                    // The result replayed later comes from the cached user object,
                                    // not from this response, which carries only a Boolean.
                                    Map<String, Object> map = Utils.objectToMap(userInfo);
                                    loginResultAction = new Action(act.action, act.getTag(), map);
                                } else {
                                    // false means the server rejected the cached session, reported
                                    // to the caller as ERROR_LOGIN_OUT_DATE.
                                    reportLoginFailure("app_trylogin", "token失效");
                                    UserActionResponse.getInstance().replyActionError("user-tokenlogin", act.getTag(), StrConst.ERROR_LOGIN_OUT_DATE, StrUtils.getString(StrConst.ERROR_LOGIN_OUT_DATE));
                                }

                            } else {
                                reportLoginFailure("app_trylogin", "返回数据为空");
                                UserActionResponse.getInstance().replyActionError("user-tokenlogin", act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                            }

                        } else {
                            reportLoginFailure("app_trylogin", "null");
                            UserActionResponse.getInstance().replyActionError("user-tokenlogin", act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The exception message, which may be null, is logged as the failure
                        // reason.
                        reportLoginFailure("app_trylogin", e.getMessage());
                        UserActionResponse.getInstance().replyActionError("user-tokenlogin", act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                    }
                });
    }

    /**
     * Visitor login through postVisitorLogin, which creates a new UDID for the request. Every
     * reply uses the fixed name "user-visitorlogin" instead of the caller's action name, and no
     * branch changes isLoggingIn.
     */
    public static void visitorLogin(Action action) {
        // postVisitorLogin takes no extras, so the caller's extras reach only onLoginSuccess, not
        // the server.
        postVisitorLogin(new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    HttpData.Meta meta = result.getMeta();
                    LoginData loginData = result.getData();
                    // Server errors are logged, replied with the server's code and message, and
                    // toasted.
                    if (meta != null && meta.getErrCode() != 0) {
                        reportLoginFailure("app_tourist", meta.getMessage());
                        Action errAction = new Action("user-visitorlogin", action.getTag(), null);
                        errAction.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(errAction);
                        Utils.showShortToast(meta.getMessage());
                    } else if (loginData != null) {
                        // Cached before onLoginSuccess, which reads the stored entries back.
                        storeLoginData(loginData);
                        CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();

                        onLoginSuccess(new Action("user-visitorlogin", action.getTag(), action.extra));
                        new Action("user-visitorlogin", action.getTag(), Utils.objectToMap(loginData.getCombUser()));
                        // Saved for replyLoginResult under the fixed visitor action name and built
                        // from the returned user object.
                        loginResultAction = new Action("user-visitorlogin", action.getTag(), Utils.objectToMap(loginData.getCombUser()));

                        // Success events are logged after onLoginSuccess here, using is_new from
                        // this response's object rather than from the cache.
                        HashMap<String, Object> args = new HashMap<>();
                        args.put("login_type", "app_tourist");
                        args.put("is_new", combSdkInfo.getIsNewUser());
                        HTLogUtils.htLogEvent("sdk_loginsuccess", args, null);
                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("is_new", combSdkInfo.getIsNewUser());
                        HTLogUtils.htLogEvent("sdk_login", args, properties);

                    } else {
                        reportLoginFailure("app_tourist", "null");
                        UserActionResponse.getInstance().replyActionError("user-visitorlogin", action.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                    }

                } else {
                    // A null result and a result with neither an error nor data both reply
                    // ERROR_LOGIN_DATA.
                    reportLoginFailure("app_tourist", "null");
                    UserActionResponse.getInstance().replyActionError("user-visitorlogin", action.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                }

            }

            @Override
            public void onFail(Exception e) {
                reportLoginFailure("app_tourist", e.getMessage());
                UserActionResponse.getInstance().replyActionError("user-visitorlogin", action.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
            }
        });
    }

    //使用传入的udid进行游客登录
    public static void udidVisitorLogin(Action act) {
        // Visitor login that sends the caller's "udid" extra as the device ID; when the key is
        // missing the default null is put instead. On success the UDID is removed as in the other
        // logins; isLoggingIn is not touched.
        String udid = SafeMap.transformTo(act.extra, "udid", null);
        Map<String, Object> params = Utils.getCommonParams();
        // Uses the supplied value instead of Utils.getUDID() or Utils.createUDID(), which the
        // other login requests use.
        params.put("deviceId", udid);
        params.put("tp", "app-visitor");
        params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        String json = Utils.mapToJson(params);
        String tmp = Utils.codeBase64(json);
        String body = Utils.encodeBase64(tmp);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new LoginApi(params))
                .body(body)
                .request(new OnHttpListener<HttpData<LoginData>>() {
                    @Override
                    public void onSucceed(HttpData<LoginData> result) {
                        if (result != null) {
                            // Same ordering as mobileJsonLogin: a server error wins over data,
                            // caching precedes onLoginSuccess, and the result is kept for
                            // replyLoginResult.
                            LoginData loginData = result.getData();
                            HttpData.Meta meta = result.getMeta();
                            if (meta != null && meta.getErrCode() != 0) {
                                Action action1 = new Action(act.action, act.getTag(), null);
                                action1.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                                UserActionResponse.getInstance().replyAction(action1);
                                Utils.showShortToast(meta.getMessage());
                            } else if (loginData != null) {
                                storeLoginData(loginData);
                                CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();
                                onLoginSuccess(new Action(act.action, act.getTag(), act.extra));

                                // Cleared only after a successful login.
                                Utils.removeUDID();
                                loginResultAction = new Action(act.action, act.getTag(), Utils.objectToMap(loginData.getCombUser()));

                            } else {
                                UserActionResponse.getInstance().replyActionError(act.action, act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                            }
                        } else {
                            UserActionResponse.getInstance().replyActionError(act.action, act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Network failures reply ERROR_NETWORK_DATA; bad or empty responses reply
                        // ERROR_LOGIN_DATA.
                        UserActionResponse.getInstance().replyActionError(act.action, act.getTag(), StrConst.ERROR_NETWORK_DATA, StrUtils.getString(StrConst.ERROR_NETWORK_DATA));
                    }
                });
    }

    /**
     * Common post-login steps, shared by every login path. It reads "sdk_info" and "sdk_last_info"
     * from storage, so storeLoginData or cacheLoginData must already have run. It marks new users
     * as registered, sets the game origin channel, notifies the native side with
     * "native-user-login", updates user properties, reports the login to the server, closes the
     * dialog while a dialog login is in progress, and sends the login tracking event.
     */
    public static void onLoginSuccess(Action act) {
        // Both values come from storage, not from a LoginData argument, so a login without any
        // cache write reaches only the steps that need neither.
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        EnvCombSdkInfo lastEnvInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);

        if (combSdkInfo != null) {
            Log.d(TAG, "combSdkInfo= " + Utils.objectToJson(combSdkInfo));
            // The new-user flag is set to false and saved before the registration actions go out,
            // so a second call on the same cache sends no second registration.
            if (combSdkInfo.isNewUser()) {
                combSdkInfo.setIsNewUser(false);
                Utils.setObjectByKey("sdk_info", combSdkInfo);
                Map<String, Object> action_track_register = new HashMap<>();
                action_track_register.put("type", combSdkInfo.getLoginTp());

                Action registerAction = new Action("native-applog-register", 1, action_track_register);
                // Tagged 1 and carrying the cached login type, for example "app_tourist" or
                // whatever value the server stored in loginTp.
                UserActionResponse.getInstance().replyActionToNative(registerAction);

                //AF统计新用户注册
                HTLog apply_register = new HTLog();
                apply_register.eventName = "af_complete_registration";
                // The registration event carries the conversion data map held in the SDK config.
                apply_register.extra = AppSDK.getInstance().getAppSDKConfig().mConversionDataMap;

                Map<String, Object> args = new HashMap<>();
                args.put("log", apply_register);

                Action htLogAppsFlyer = new Action("native-htlog-appsFlyer", 1, args);
                UserActionResponse.getInstance().replyActionToNative(htLogAppsFlyer);
            }
        }

        // The last-environment entry wins; combSdkInfo is the fallback, and with neither cached
        // GameOriginChannel keeps its previous value.
        if (lastEnvInfo != null) {
            AppSDK.getInstance().getAppSDKConfig().GameOriginChannel = lastEnvInfo.getOriginalChannel();
        } else if(combSdkInfo != null){
            AppSDK.getInstance().getAppSDKConfig().GameOriginChannel = combSdkInfo.getOriginalChannel();
        }

        // An empty map is sent when act or its extras are null, so the native action never carries
        // null extras from here.
        Map<String, Object> map = new HashMap<>();
        if (act != null && act.extra != null) {
            map = act.extra;
        }
        Action action = new Action("native-user-login", 0, map);
        // Sent with tag 0, carrying the caller's extras or the empty map.
        UserActionResponse.getInstance().replyActionToNative(action);

        HTLogUtils.htLogAddUserProperty("sdk_total_login", 1);
        // Stored in whole seconds: currentTimeMillis() of 12,345 ms becomes 12.
        HTLogUtils.htLogSetUserProperty("sdk_last_time", System.currentTimeMillis() / 1000);

        // Reports only when "sdk_info" is cached, since reportLogin returns early otherwise.
        reportLogin();

        // Callbacks reset isLoggingIn after calling this method, so the flag is still true here
        // for logins started from a dialog.
        if (isLoggingIn) {
            dismissLoginDialog();
        }

        // Sent on every login, unlike the registration event above, which only new users trigger.
        HTLog apply_login = new HTLog();
        apply_login.eventName = "af_login";
        Map<String, Object> args = new HashMap<>(4);
        args.put("log", apply_login);

        Action htLogAppsFlyer = new Action("native-htlog-appsFlyer", 1, args);
        UserActionResponse.getInstance().replyActionToNative(htLogAppsFlyer);
    }

    /**
     * QQ login through postQqLogin with log type "app_QQ". Server errors are replied and toasted;
     * success caches the data, logs events, runs onLoginSuccess, removes the UDID and keeps the
     * result for replyLoginResult. A null result or empty data sends no reply.
     */
    public static void qqLogin(Action act) {
        // Both callbacks reset isLoggingIn at their end.
        postQqLogin(act.extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    LoginData loginData = result.getData();
                    HttpData.Meta meta = result.getMeta();
                    // The failure event records the server message before the error is replied.
                    if (meta != null && meta.getErrCode() != 0) {
                        reportLoginFailure("app_QQ", meta.getMessage());
                        Action action = new Action(act.action, act.getTag(), null);
                        action.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(action);
                        Utils.showShortToast(meta.getMessage());
                    } else if (loginData != null) {
                        // Cached before anything reads "sdk_info" through onLoginSuccess.
                        storeLoginData(loginData);
                        CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();

                        // is_new comes from this response's object and is logged before
                        // onLoginSuccess marks the cached copy as no longer new.
                        HashMap<String, Object> args = new HashMap<>();
                        args.put("login_type", "app_QQ");
                        args.put("is_new", combSdkInfo.getIsNewUser());
                        HTLogUtils.htLogEvent("sdk_loginsuccess", args, null);
                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("is_new", combSdkInfo.getIsNewUser());
                        HTLogUtils.htLogEvent("sdk_login", args, properties);

                        // The caller's extras are passed on in the "native-user-login" action.
                        onLoginSuccess(new Action(act.action, act.getTag(), act.extra));
                        Utils.removeUDID();
                        loginResultAction = new Action(act.action, act.getTag(), Utils.objectToMap(loginData.getCombUser()));

                    }
                }
                // Reset after onLoginSuccess so its dialog dismissal still sees the flag as true.
                isLoggingIn = false;
            }

            @Override
            public void onFail(Exception e) {
                reportLoginFailure("app_QQ", e.getMessage());
                UserActionResponse.getInstance().replyActionError(act.action, act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                isLoggingIn = false;
            }
        });
    }

    /**
     * Opens the login UI chosen by "dialogType" in the extras, with "" when it is missing. The
     * one-key type shows a one-key dialog when "fromOnekey" is set, otherwise starts native
     * one-key auth if it is initialized, or re-sends a "user_login_show_dialog" action asking for
     * "app-mobile". Other types are mapped through LoginConfig; a mapped one-key type starts
     * native auth, and any other shows a dialog of the original type.
     */
    public static void openLoginDialog(Action action) {
        // Set even when no dialog is built here, for example when native one-key auth is started
        // instead.
        isLoggingIn = true;
        Map<String, Object> param = action.extra;
        // Defaults: dialogType "", fromOnekey false, isHiddenClose false, showOtherLogin true.
        String dialogType = SafeMap.transformTo(param, "dialogType", "");
        boolean fromOnekey = SafeMap.transformTo(param, "fromOnekey", false);
        //本次弹框是否隐藏关闭
        boolean isHiddenClose = SafeMap.transformTo(param, "isHiddenClose", false);
        //本次弹框是否显示其他登录方式
        boolean showOtherLogin = SafeMap.transformTo(param, "showOtherLogin", true);
        AppSDK.getInstance().getLoginConfig().setDialogHiddenClose(isHiddenClose);
        // Both LoginConfig flags are written before any branch, so every dialog created below, or
        // the one built from the re-sent action, starts from this call's values.
        AppSDK.getInstance().getLoginConfig().setShowOtherLoginView(showOtherLogin);
        //一键登录类型的弹框；一键登录未初始化时改用app-mobile弹框
        if (dialogType.equals("app-one-key-mobile")) {
            //dialog回调一键登录
            if (fromOnekey) {
                // Only this one-key path and the else branch replace the tracked dialog; the
                // native-auth and re-send paths below do not dismiss it.
                dismissLoginDialog();
                loginDialog = new LoginDialog(action, dialogType);
                loginDialog.show();
            } else {
                // For example, dialogType "app-one-key-mobile" with fromOnekey false starts native
                // auth when isOneKeyInited is true, and re-sends the action when it is false.
                if (AppSDK.getInstance().getSdkConfig().isOneKeyInited) {
                    UserActionResponse.getInstance().replyActionToNative("native-start-onekey-auth",
                            action.getTag(), param);
                } else {
                    // The re-sent action keeps the hide-close and other-login flags but not
                    // fromOnekey or other extras, and it keeps the original tag.
                    Map<String, Object> map = new HashMap<>();
                    map.put("dialogType", "app-mobile");
                    map.put("isHiddenClose", isHiddenClose);
                    map.put("showOtherLogin", showOtherLogin);
                    Action mAction = new Action("user_login_show_dialog", action.getTag(), map);
                    // Routed through AppSDK as an action from the native side instead of a direct
                    // call here.
                    AppSDK.getInstance().sendActionFromNative(mAction);
                }
            }

        } else {
            // Here the old dialog is dismissed before the mapping, so it closes even when native
            // one-key auth is started instead of a new dialog.
            dismissLoginDialog();
            //从登录配置中获取登录方式
            String dialogLoginType = LoginConfig.getLoginTypeFromConfig(dialogType);
            //如果用户本地配置了一键
            if (dialogLoginType.equals("app-one-key-mobile")) {
                // The mapped type only decides whether native auth runs; all of the caller's
                // extras are forwarded with it.
                UserActionResponse.getInstance().replyActionToNative("native-start-onekey-auth",
                        action.getTag(), param);
            } else {
                // The dialog is built with the unmapped dialogType from the extras.
                loginDialog = new LoginDialog(action, dialogType);
                loginDialog.show();
            }
        }

    }

    /**
     * Visitor login that replies errors under the caller's action name but stores the result under
     * "user-visitorlogin". Success caches, runs onLoginSuccess and logs events with log type
     * "app_tourist"; every success-callback branch then resets isLoggingIn.
     */
    public static void touristLogin(Action act){
        // Like visitorLogin, the server never sees the caller's extras, and postVisitorLogin
        // creates a new UDID.
        postVisitorLogin(new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    LoginData loginData = result.getData();
                    HttpData.Meta meta = result.getMeta();
                    if (meta != null && meta.getErrCode() != 0) {
                        reportLoginFailure("app_tourist", meta.getMessage());
                        Action action = new Action(act.action, act.getTag(), null);
                        action.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(action);
                        Utils.showShortToast(meta.getMessage());
                    } else if (loginData != null) {
                        storeLoginData(loginData);
                        CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();

                        onLoginSuccess(new Action(act.action, act.getTag(), act.extra));
                        new Action("user-visitorlogin", act.getTag(), Utils.objectToMap(loginData.getCombUser()));
                        loginResultAction = new Action("user-visitorlogin", act.getTag(), Utils.objectToMap(loginData.getCombUser()));

                        HashMap<String, Object> args = new HashMap<>(4);
                        args.put("login_type", "app_tourist");
                        args.put("is_new", combSdkInfo.getIsNewUser());
                        HTLogUtils.htLogEvent("sdk_loginsuccess", args, null);
                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("is_new", combSdkInfo.getIsNewUser());
                        HTLogUtils.htLogEvent("sdk_login", args, properties);

                    } else {
                        UserActionResponse.getInstance().replyActionError(act.action, act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                    }
                } else {
                    UserActionResponse.getInstance().replyActionError(act.action, act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                }
                // Runs after every onSucceed branch, including server errors and empty data.
                isLoggingIn = false;
            }

            @Override
            public void onFail(Exception e) {
                reportLoginFailure("app_tourist", e.getMessage());
                // While a dialog login is in progress the user only sees a toast; otherwise the
                // caller gets ERROR_LOGIN_DATA under "user_login_show_dialog". isLoggingIn is not
                // changed on this path.
                if (isLoggingIn) {
                    Utils.showToast("游客登录失败,请检查网络");
                } else {
                    UserActionResponse.getInstance().replyActionError("user_login_show_dialog", act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                }

            }
        });

    }

    /**
     * Exchanges the authorization "code" from the extras for a profile and replies under
     * "sdk-sync-wx-userinfo" with "userIcon" and "userName". The request is signed with an MD5 of
     * the request fields and a fixed salt, and the body is sent as plain JSON, without the two
     * encoding steps of the login requests.
     */
    public static void syncWxUserInfo(Action act){
        // A missing code defaults to "" and is still signed and sent.
        String code = SafeMap.transformTo(act.extra, "code", "");

        // Seconds since the epoch, and the same value is used in the signed string and in the
        // "timestamp" parameter.
        long timestamp = System.currentTimeMillis() / 1000;
        String packageName = AppSDK.getInstance().getActContext().getPackageName();
        String gameId = AppSDK.getInstance().getAppSDKConfig().GameID;

        Map<String, Object> params = new HashMap<>();
        String uniqueId = "";
        // Without cached "sdk_info" the unique ID stays "" in both the signed string and the
        // parameters.
        CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        if (sdkInfo != null) {
            uniqueId = sdkInfo.getUniqueId();
        }
        // Field order and separators are part of the signed text, so reordering changes the sign.
        // With gameId "g1", uniqueId "", packageName "p", code "c" and timestamp 100 the text is
        // "gameId=g1&uniqueId=&packageName=p&code=c&timestamp=100&salt=" followed by the fixed
        // salt text.
        String mdPre = "gameId=" + gameId + "&uniqueId=" + uniqueId + "&packageName=" + packageName + "&code=" + code + "&timestamp=" + timestamp + "&salt=YOUR_SALT";
        // "alias" below is sent but not included in the signed text.
        String md = Utils.stringToMd5(mdPre);
        params.put("tp", "app-we");
        params.put("gameId", gameId);
        params.put("uniqueId", uniqueId);
        params.put("alias", "");
        params.put("timestamp", timestamp);
        params.put("packageName", packageName);
        params.put("code", code);
        params.put("sign", md);

        // The parameter map, including the sign, is sent as unencoded JSON.
        String json = Utils.mapToJson(params);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(json)
                .api(new WxUserInfoApi(params))
                .request(new OnHttpListener<HttpData<WXUserInfo>>() {
                    @Override
                    public void onSucceed(HttpData<WXUserInfo> result) {
                        // Error code 0 means success; any other code is passed on to the caller
                        // with the server's message.
                        if (result.getMeta().getErrCode() == 0) {
                            WXUserInfo userInfo = result.getData();
                            Map<String, Object> map = new HashMap<>();
                            map.put("userIcon", userInfo.getUserIcon());
                            map.put("userName", userInfo.getUserName());
                            UserActionResponse.getInstance().replyAction("sdk-sync-wx-userinfo", act.getTag(), map);
                        } else {
                            UserActionResponse.getInstance().replyActionError("sdk-sync-wx-userinfo", act.getTag(), result.getMeta().getErrCode(), result.getMeta().getMessage());
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        // Network failures are reported with code -1 and the exception message.
                        UserActionResponse.getInstance().replyActionError("sdk-sync-wx-userinfo", act.getTag(), -1, e.getMessage());
                    }
                });
    }

    /**
     * 微信登陆
     */
    public static void wechatLogin(Action act) {
        // Login with type "app-we" through postWechatLogin and log type "app_wechat"; same
        // branches as qqLogin: server errors replied and toasted, success cached, logged, passed
        // to onLoginSuccess and kept for replyLoginResult, and a null result or empty data gets no
        // reply.
        postWechatLogin(act.extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    LoginData loginData = result.getData();
                    HttpData.Meta meta = result.getMeta();
                    if (meta != null && meta.getErrCode() != 0) {
                        reportLoginFailure("app_wechat", meta.getMessage());
                        Action action = new Action(act.action, act.getTag(), null);
                        action.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(action);
                        Utils.showShortToast(meta.getMessage());
                    } else if (loginData != null) {
                        storeLoginData(loginData);
                        CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();

                        HashMap<String, Object> args = new HashMap<>();
                        args.put("login_type", "app_wechat");
                        args.put("is_new", combSdkInfo.getIsNewUser());
                        HTLogUtils.htLogEvent("sdk_loginsuccess", args, null);
                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("is_new", combSdkInfo.getIsNewUser());
                        HTLogUtils.htLogEvent("sdk_login", args, properties);

                        onLoginSuccess(new Action(act.action, act.getTag(), act.extra));
                        Utils.removeUDID();
                        loginResultAction = new Action(act.action, act.getTag(), Utils.objectToMap(loginData.getCombUser()));

                    }
                }
                // Reset after onLoginSuccess so a dialog started for this login is dismissed
                // first.
                isLoggingIn = false;
            }

            @Override
            public void onFail(Exception e) {
                reportLoginFailure("app_wechat", e.getMessage());
                UserActionResponse.getInstance().replyActionError(act.action, act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                isLoggingIn = false;
            }
        });
    }

    /**
     * Public wrapper so callers elsewhere can log the "sdk_loginfail" event with a login type and
     * reason.
     */
    public static void reportLoginFailure(String tp, String callVal){
        logLoginFailure(tp, callVal);
    }

    /**
     * Sends the merged parameters as plain JSON through .json, unlike the encoded bodies used by
     * the other login requests, and adds no "tp" key.
     */
    public static void postJsonLogin(Map<String, Object> extra, OnHttpListener<HttpData<LoginData>> listener) {
        Map<String, Object> params = Utils.getCommonParams(extra);
        // A null parameter map returns without sending, so the listener is never called.
        if (params == null)
            return;

        params.put("deviceId", Utils.getUDID());
        params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        String json = Utils.mapToJson(params);
        // LoginApi receives the same map whose JSON is the body.
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new LoginApi(params))
                .json(json)
                .request(listener);
    }

    /**
     * 手机号登录请求
     */
    public static void postMobileLogin(Map<String, Object> extra, OnHttpListener<HttpData<LoginData>> listener) {
        // Mobile-number login request: login type "app-mobile", device UDID, OAID and package name
        // are added to the merged parameters, and the JSON body is encoded with codeBase64 and
        // then encodeBase64.
        Map<String, Object> params = Utils.getCommonParams(extra);
        params.put("tp", "app-mobile");
        params.put("deviceId", Utils.getUDID());
        params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        String json = Utils.mapToJson(params);
        String tmp = Utils.codeBase64(json);
        String body = Utils.encodeBase64(tmp);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(body)
                .api(new LoginApi(params))
                .request(listener);
    }

    /**
     * 请求发送验证码
     */
    public static void requestVerifyCode(Map<String, Object> extra, OnHttpListener<HttpData<ResultData>> listener) {
        // Adds "limit" = true to the merged parameters and sends the map as JSON through
        // VerifyCodeApi, with no encoding step.
        Map<String, Object> params = Utils.getCommonParams(extra);
        // Overwrites any "limit" value that came in with the extras.
        params.put("limit", true);

        // VerifyCodeApi is built without the parameters, unlike LoginApi, so only the JSON body
        // carries them.
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new VerifyCodeApi())
                .json(params)
                .request(listener);
    }

    /**
     * Clears the cached login and tells both the caller and the native side. On builds where any
     * channel response class is reported as supported it returns at once, without clearing
     * anything or replying.
     */
    public static void logout(Action act) {
        boolean isXiaoMi = Utils.isSupportClass("com.lanbero.xiaomi.XiaoMiActionResponse");
        boolean isVivo = Utils.isSupportClass("com.lanbero.vivo.VivoActionResponse");
        boolean isOppo = Utils.isSupportClass("com.lanbero.oppo.OppoActionResponse");
        if ( isXiaoMi || isVivo || isOppo) {
            return;
        }

        // Read before the cache entries are removed and sent as "dId" in both the log event and
        // the native action.
        String deviceId = Utils.getDeviceID();
        // These three entries are what autoLogin, tokenLogin, onLoginSuccess and reportLogin read,
        // so after this the next dispatchLogin opens the dialog instead of an auto login.
        Utils.removeObjectByKey("userinfo");
        Utils.removeObjectByKey("sdk_info");
        Utils.removeObjectByKey("sdk_last_info");
        HashMap<String, Object> args = new HashMap<>();
        args.put("dId", deviceId);
        HTLogUtils.htLogEvent("sdk_logoutl", args, null);
        // The caller's success reply goes out before the native logout action.
        UserActionResponse.getInstance().replyActionSuccess(act.action, act.getTag(), null);

        // The native action carries the same args map as the log event.
        UserActionResponse.getInstance().replyActionToNative("native-user-logout", act.getTag(), args);
    }

    public static void handleRealNameResult(Action action) {
        // Acts only when meta is present; a non-zero code just logs, and a missing meta does
        // nothing.
        if (action.meta != null) {
            if (action.meta.errCode == 0) {
                Map<String, Object> param = action.extra;
                boolean realNameOtherGame = SafeMap.transformTo(param, "realNameOtherGame", false);
                boolean realName = SafeMap.transformTo(param, "realName", false);

                // For example realName true and realNameOtherGame false shows the real-name form
                // with close hidden; realName true with realNameOtherGame true, or realName false,
                // takes the success path instead.
                if (realName && !realNameOtherGame) {
                    Map<String, Object> m = new HashMap<>();
                    m.put("isHiddenClose", true);
                    UserActionResponse.getInstance().replyActionToNative("native-show-real-name-auth", action.getTag(), m);
                } else {
                    // Sent with tag 0 before any dialog or cache update.
                    Action success = new Action("real-name-success", 0);
                    UserActionResponse.getInstance().replyActionToNative(success);

                    // Only the case where the real-name record belongs to another game shows a
                    // notice and updates the cache.
                    if (realNameOtherGame) {
                        Action dialog = new Action("native-show-dialog", 1);
                        dialog.extra = new HashMap<>();
                        dialog.extra.put("message", "您的实名信息已存在于星云平台的账号实名库，目前可以正常登录星云进行体验，请确认");
                        dialog.extra.put("title", "提示");
                        UserActionResponse.getInstance().replyActionToNative(dialog);

                        // The birthday is written only when non-empty, but the real-name flag is
                        // set to true either way, on each cached entry that exists.
                        CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
                        String birthday = SafeMap.transformTo(param, "birthday", "");
                        if (sdkInfo != null) {
                            if (!TextUtils.isEmpty(birthday)) {
                                sdkInfo.setBirthday(birthday);
                            }
                            sdkInfo.setRealName(true);
                            Utils.setObjectByKey("sdk_info", sdkInfo);
                        }

                        // "sdk_last_info" is updated in the same way so onLoginSuccess and later
                        // reads see the real-name state too.
                        EnvCombSdkInfo lastSdk = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
                        if (lastSdk != null) {
                            if (!TextUtils.isEmpty(birthday)) {
                                lastSdk.setBirthday(birthday);
                            }
                            lastSdk.setRealName(true);
                            Utils.setObjectByKey("sdk_last_info", lastSdk);
                        }
                    }

                    // Every success path ends by starting the heart beat, including the one that
                    // shows the notice.
                    Action beat = new Action("native-start-heart-beat", 0);
                    UserActionResponse.getInstance().replyActionToNative(beat);
                }
            } else {
                // A non-zero code is only logged; no action goes to the caller or the native side.
                Log.d(TAG, "请求实名认证配置出错");
            }
        }
    }

    /**
     * Finishes a mobile login whose LoginData was obtained elsewhere; act is used as the tag of
     * the stored "user_login_show_dialog" result.
     */
    public static void onMobileLoginSuccess(LoginData loginData, int act, Map<String, Object> extra){
        // Built before onLoginSuccess because it is the argument, so the caller's extras reach the
        // "native-user-login" action.
        loginResultAction = new Action("user_login_show_dialog", act, extra);
        // Cached before onLoginSuccess reads the stored entries.
        cacheLoginData(loginData);
        CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();

        HashMap<String, Object> args = new HashMap<>();
        args.put("login_type", "app_mobile");
        args.put("is_new", combSdkInfo.getIsNewUser());
        HTLogUtils.htLogEvent("sdk_loginsuccess", args, null);
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("is_new", combSdkInfo.getIsNewUser());
        HTLogUtils.htLogEvent("sdk_login", args, properties);

        // isLoggingIn is not reset here, so a dialog that is open with the flag true is dismissed
        // by onLoginSuccess.
        onLoginSuccess(loginResultAction);
        // Cleared after the login steps, as in the other login paths.
        Utils.removeUDID();
    }

    //缓存登陆数据
    private static void cacheLoginData(LoginData loginData){
        // Writes the full LoginData as JSON with Jackson into the "allInfo" preference, which
        // autoLogin and tokenLogin later embed in their request bodies. On an IOException the
        // earlier "allInfo" value is kept.
        ObjectMapper mapper = new ObjectMapper();
        try {
            String str = mapper.writeValueAsString(loginData);
            // Stored as a string preference rather than through setObjectByKey like the entries
            // below.
            Utils.putPreString("allInfo", str);
        } catch (IOException ex) {

        }

        // "userinfo" is the entry dispatchLogin, autoLogin and tokenLogin test to decide whether a
        // cached session exists.
        Utils.setObjectByKey("userinfo", loginData.getCombUser());

        // "sdk_info" feeds onLoginSuccess, reportLogin, syncWxUserInfo and handleRealNameResult.
        Utils.setObjectByKey("sdk_info", loginData.getCombSdkInfo());

        // When the response has no environment info, one is built from the combined SDK info so
        // "sdk_last_info" is written in both branches.
        if (loginData.getEnvCombSdkInfo() == null) {
            Log.d(TAG, "getEnvCombSdkInfo=null");
            EnvCombSdkInfo sdkInfo = new EnvCombSdkInfo();
            sdkInfo.setRealName(loginData.getCombSdkInfo().isRealName());
            sdkInfo.setBirthday(loginData.getCombSdkInfo().getBirthday());
            sdkInfo.setLoginTp(loginData.getCombSdkInfo().getLoginTp());
            sdkInfo.setIsNewUser(loginData.getCombSdkInfo().getIsNewUser());
            sdkInfo.setUniqueId(loginData.getCombSdkInfo().getUniqueId());
            sdkInfo.setOriginalChannel(loginData.getCombSdkInfo().getOriginalChannel());
            // Six fields are copied: real-name flag, birthday, login type, new-user flag, unique
            // ID and original channel.
            Utils.setObjectByKey("sdk_last_info", sdkInfo);
        } else {
            Log.d(TAG, "getEnvCombSdkInfo not null");
            Utils.setObjectByKey("sdk_last_info", loginData.getEnvCombSdkInfo());
        }
    }

    public static void postVisitorLogin(OnHttpListener<HttpData<LoginData>> listener) {
        // Takes no extras: the request holds only common parameters, login type "app-visitor", a
        // new UDID, OAID and package name.
        Map<String, Object> params = Utils.getCommonParams();
        params.put("tp", "app-visitor");
        // Utils.createUDID() is used here, where the other login requests use Utils.getUDID().
        params.put("deviceId", Utils.createUDID());
        params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        String tmp = Utils.mapToJson(params);
        Log.d(TAG, "visitor tmp=" + tmp);
        // The same two encoding steps as the other login requests, written as one expression; both
        // the JSON and the encoded body are logged at debug level.
        String body = Utils.encodeBase64(Utils.codeBase64(tmp));
        Log.d(TAG, "visitor body=" + body);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(body)
                .api(new LoginApi(params))
                .request(listener);
    }

    /**
     * Does nothing without cached "sdk_info". Otherwise it posts device ID, unique ID, real-name
     * flag and birthday as JSON to ReportLoginApi, whose result is only logged, and then sends the
     * unique ID to the caller as "sdk-get-userId" with tag 2 through ActionCenter.
     */
    private static void reportLogin() {
        Map<String, Object> params = Utils.getCommonParams();
        CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        // The device ID comes from Utils.getDeviceID(), not the login UDID, which several login
        // paths remove before or after this runs.
        if (sdkInfo != null) {
            params.put("deviceId", Utils.getDeviceID());
            params.put("uniqueId", sdkInfo.getUniqueId());
            params.put("isRealName", sdkInfo.isRealName());
            params.put("birthday", sdkInfo.getBirthday());
            final String body = Utils.mapToJson(params);
            // Fire-and-forget: neither callback changes state or replies to anyone.
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                    .json(body)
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

        // Second check on the same value; with "sdk_info" present the userId action below is sent
        // whether or not the report request succeeds.
        if (sdkInfo == null) {
            return;
        }
        HashMap<String, Object> actionMap = new HashMap<>();
        actionMap.put("userId", sdkInfo.getUniqueId());
        // Sent through ActionCenter rather than UserActionResponse.
        Action action = new Action("sdk-get-userId", 2, actionMap);
        ActionCenter.getInstance().responseActionToCaller(action);
    }

    /**
     * Generic encoded login for any "tp" value; unlike the QQ, WeChat, mobile and visitor requests
     * it adds no OAID.
     */
    private static void postLogin(String type, Map<String, Object> extra, OnHttpListener<HttpData<LoginData>> listener) {
        Map<String, Object> params = Utils.getCommonParams(extra);
        params.put("tp", type);
        // Uses the stored UDID, which the success paths of loginWithType remove.
        params.put("deviceId", Utils.getUDID());
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        String json = Utils.mapToJson(params);
        String tmp = Utils.codeBase64(json);
        String body = Utils.encodeBase64(tmp);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(body)
                .api(new LoginApi(params))
                .request(listener);
    }

    /**
     * Safe to call repeatedly: the field is nulled after dismissal, so a second call does nothing.
     */
    private static void dismissLoginDialog() {
        if (loginDialog != null) {
            loginDialog.dismiss();
            // Clearing the reference lets showLoginDialog and openLoginDialog tell that no dialog
            // is open.
            loginDialog = null;
        }
    }

    public static void autoLogin(Action action){
        // Validates the cached session like tokenLogin, with the same body, but every failure
        // opens the login dialog with the same action instead of replying an error, and there is
        // no channel-build check.
        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);

        // Without a cached user no request is sent and the dialog opens at once.
        if(userInfo == null){
            userInfo = new UserInfo();
            openLoginDialog(action);
            return;
        }

        // The body holds common parameters, the cached timestamp, the package name and
        // "loginInfo", built from "allInfo" plus a nested "requestBodyInfo".
        Map<String, Object> params = Utils.getCommonParams();
        params.put("timestamp", userInfo.getTimestamp());
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        String allInfo = Utils.getPreString("allInfo");
        String body = Utils.mapToJson(params);
        // If "allInfo" cannot be parsed, the error is swallowed and the plain parameter JSON is
        // sent.
        try {
            JSONObject newjson = new JSONObject(body);
            JSONObject jsonInfo = new JSONObject(allInfo);

            String requestInfoStr = Utils.mapToJson(Utils.getCommonParams());
            JSONObject requestInfoJson = new JSONObject(requestInfoStr);
            jsonInfo.put("requestBodyInfo", requestInfoJson);

            newjson.put("loginInfo", jsonInfo);
            body = newjson.toString();
        } catch (Exception e) {

        }
        String bodyTmp = Utils.codeBase64(body);
        String realBody = Utils.encodeBase64(bodyTmp);

        // Posted to TokenLoginApi with the body encoded twice, as in tokenLogin.
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new TokenLoginApi(params))
                .body(realBody)
                .request(new OnHttpListener<HttpData<Boolean>>() {
                    @Override
                    public void onSucceed(HttpData<Boolean> result) {
                        if (result != null) {
                            if (result.getMeta() != null && result.getMeta().getErrCode() != 0) {
                                // A non-zero server code, a null result, null data, false data,
                                // missing "sdk_info" and a network failure all end in
                                // openLoginDialog with the original action.
                                openLoginDialog(action);
                            } else if (result.getData() != null) {
                                // true means the server accepted the cached session.
                                if (result.getData()) {
                                    CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
                                    UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
                                    // Unlike tokenLogin, success here also requires cached
                                    // "sdk_info"; without it the dialog opens.
                                    if (combSdkInfo != null) {
                                        HashMap<String, Object> args = new HashMap<>();
                                        args.put("login_type", "app_trylogin");
                                        args.put("is_new", combSdkInfo.getIsNewUser());
                                        HTLogUtils.htLogEvent("sdk_loginsuccess", args, null);
                                        HashMap<String, Object> properties = new HashMap<>();
                                        properties.put("is_new", combSdkInfo.getIsNewUser());
                                        HTLogUtils.htLogEvent("sdk_login", args, properties);
                                        Map<String, Object> map = Utils.objectToMap(userInfo);
                                        // Set before onLoginSuccess, from the cached user object,
                                        // so replyLoginResult has it once the success steps run.
                                        loginResultAction = new Action(action.action, action.getTag(), map);
                                        // The original action is passed so its extras reach the
                                        // "native-user-login" action.
                                        onLoginSuccess(action);

                                    } else {
                                        openLoginDialog(action);
                                    }

                                } else {
                                    openLoginDialog(action);
                                }

                            } else {
                                openLoginDialog(action);
                            }

                        } else {
                            openLoginDialog(action);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Transport errors also fall back to the dialog rather than replying an
                        // error.
                        openLoginDialog(action);
                    }
                });
    }

    /**
     * Logs "sdk_loginfail" with the login type and the reason, which may be null when it comes
     * from an exception message.
     */
    private static void logLoginFailure(String loginType, String message){
        HashMap<String, Object> args = new HashMap<>(4);
        args.put("login_type", loginType);
        // The reason is stored under "login_callback", for example "token失效" from tokenLogin.
        args.put("login_callback",message);
        HTLogUtils.htLogEvent("sdk_loginfail", args, null);
    }

    public static void loginWithType(String type, String logType, Action action){

        // type is sent as "tp" to the server and logType names the events; for example
        // loginWithType("app-mobile", "app_mobile", action) posts tp "app-mobile" and logs
        // login_type "app_mobile".
        postLogin(type, action.extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    LoginData loginData = result.getData();
                    HttpData.Meta meta = result.getMeta();
                    // Server errors are logged with logType, replied with the server's code and
                    // message, and toasted.
                    if (meta != null && meta.getErrCode() != 0) {
                        reportLoginFailure(logType, meta.getMessage());
                        Action errAction = new Action(action.action, action.getTag(), null);
                        errAction.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(errAction);
                        Utils.showShortToast(meta.getMessage());
                    } else if (loginData != null) {
                        // Cached before the events and onLoginSuccess, which reads the stored
                        // entries.
                        storeLoginData(loginData);
                        CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();

                        HashMap<String, Object> args = new HashMap<>();
                        args.put("login_type", logType);
                        args.put("is_new", combSdkInfo.getIsNewUser());
                        HTLogUtils.htLogEvent("sdk_loginsuccess", args, null);
                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("is_new", combSdkInfo.getIsNewUser());
                        HTLogUtils.htLogEvent("sdk_login", args, properties);
                        // Runs before removeUDID and before loginResultAction is set, the same
                        // order as qqLogin and wechatLogin.
                        onLoginSuccess(new Action(action.action, action.getTag(), action.extra));
                        Utils.removeUDID();
                        loginResultAction = new Action(action.action, action.getTag(), Utils.objectToMap(loginData.getCombUser()));
                    }
                }
                // Reset on every success-callback branch after onLoginSuccess, and in onFail after
                // the error reply.
                isLoggingIn = false;
            }

            @Override
            public void onFail(Exception e) {
                reportLoginFailure(logType, e.getMessage());
                UserActionResponse.getInstance().replyActionError(action.action, action.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                isLoggingIn = false;
            }
        });
    }

}
