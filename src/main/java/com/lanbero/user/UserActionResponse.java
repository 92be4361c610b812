/*
 * Routes login-related actions for the SDK. registerAction subscribes one shared instance under
 * the action names handled here. onAction turns game requests into UserLogin calls or forwards
 * third-party code requests to the native side, and onNativeAction takes the native replies and
 * either continues the login or reports the error under the original request name. The static
 * UserLogin.isLoggingIn flag decides where a reply goes. It is set by native-set-login-dialog-show
 * and cleared by the wx, qq, one-key and vendor code requests. When set, the reply belongs to the
 * login dialog (a toast, or an action renamed user_login_show_dialog); otherwise it goes to a
 * direct caller through replyActionError.
 */
package com.lanbero.user;

import com.alipay.login.UserLogin;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class UserActionResponse extends ActionResponse {

    /**
     * Declared to throw SingletonException; the static getInstance below is how instances are
     * obtained in this class.
     */
    public UserActionResponse() throws SingletonException {
    }

    /**
     * Shared reply handler for the four vendor code logins. tp selects the request name that
     * errors are answered under and the channel code passed to loginWithType; for example app-vivo
     * maps to vivo-getcode and app_vivo. A tp outside the four leaves both names empty.
     */
    private void handleGetCodeReply(String tp, Action act) {
        String nativeActionCode = "";
        String actionCode = "";
        switch (tp) {
            case "app-xiaomi":
                nativeActionCode = "xiaomi-getcode";
                actionCode = "app_xiaomi";
                break;
            case "app-oppo":
                nativeActionCode = "oppo-getcode";
                actionCode = "app_oppo";
                break;
            case "app-vivo":
                nativeActionCode = "vivo-getcode";
                actionCode = "app_vivo";
                break;
            case "app-google":
                nativeActionCode = "google-getcode";
                actionCode = "app_google";
                break;
        }
        // No meta, or an errCode of 0, counts as success. During dialog login an error only
        // appears as a toast, since no direct caller waits for a reply.
        if (act.meta != null && act.meta.errCode != 0) {
            if (UserLogin.isLoggingIn) {
                Utils.showToast(act.meta.errMsg);
            } else {
                replyActionError(nativeActionCode, act.getTag(), act.meta.errCode, act.meta.errMsg);
            }
        } else {
            // The follow-up action's name tells UserLogin where the result goes: the dialog flow
            // when isLoggingIn is set, otherwise the original vendor request, so the caller's tag
            // gets the answer.
            UserLogin.loginWithType(tp, actionCode,
                    UserLogin.isLoggingIn ?
                            new Action("user_login_show_dialog", act.getTag(), act.extra) :
                            new Action(nativeActionCode, act.getTag(), act.extra));
        }
    }

    /**
     * Any exception from the base-class lookup is swallowed and null is returned, so callers that
     * dereference the result depend on the lookup succeeding.
     */
    public static UserActionResponse getInstance() {
        UserActionResponse result = null;
        try {
            result = getInstance(UserActionResponse.class);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public void onAction(Action act) {
        // Game-side request names map straight to UserLogin entry points, with tag and extra
        // passed on unchanged except where noted below.
        switch (act.action) {
            case "user-visitorlogin":
                UserLogin.visitorLogin(act);
                break;

            case "user-tokenlogin":
                UserLogin.tokenLogin(act);
                break;

            case "user-codelogin":
                UserLogin.mobileJsonLogin(act);
                break;

            // Marks the extra as a mobile login before reusing the code-login path; with a null
            // extra, no tp is added.
            case "user-mobile-login":
                if (act.extra != null)
                    act.extra.put("tp", "app-mobile");
                UserLogin.mobileJsonLogin(act);
                break;

            case "old_sdk_udid_login":
                UserLogin.udidVisitorLogin(act);
                break;

            case "send_verify_code":
                UserLogin.sendVerifyCode(act);
                break;
            // Clearing isLoggingIn marks this as a direct request, so the native reply is answered
            // to this caller and not to the dialog.
            case "wx-getcode":
                UserLogin.isLoggingIn = false;
                getInstance().replyActionToNative("native-wx-getcode", act.getTag(), act.extra);
                break;
            case "sdk-sync-wx-userinfo":
                UserLogin.isLoggingIn = false;
                if (act.extra == null) {
                    act.extra = new HashMap<>();
                }
                // Sends the same native request as wx-getcode. The noLogin marker is what makes
                // the reply path only sync WeChat user info instead of logging in.
                act.extra.put("noLogin", "1");
                getInstance().replyActionToNative("native-wx-getcode", act.getTag(), act.extra);
                break;
            case "user_login_show_dialog":
                UserLogin.dispatchLogin(act);
                break;
            case "qq_login":
                UserLogin.isLoggingIn = false;
                getInstance().replyActionToNative("native-req-action-qq-login-code", act.getTag(), act.extra);
                break;
            case "start_onekey_auth":
                UserLogin.isLoggingIn = false;
                getInstance().replyActionToNative("native-start-onekey-auth", act.getTag(), act.extra);
                break;
            case "user-logout":
            case "logout":
                UserLogin.logout(act);
                break;

            // A missing cached userinfo record is reported as not logged in, with the localized
            // message for that error code.
            case "user-getuserinfo":
                UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
                if (userInfo != null) {
                    Map<String, Object> result = Utils.objectToMap(userInfo);
                    replyActionSuccess("user-getuserinfo", act.getTag(), result);
                } else {
                    replyActionError("user-getuserinfo", act.getTag(), StrConst.ERROR_NOT_LOGIN,
                            StrUtils.getString(StrConst.ERROR_NOT_LOGIN));
                }
                break;
            // Forwarded to native as is; the answer comes back as
            // native-user-facebook-login-reply.
            case "user-facebook-login":
                getInstance().replyActionToNative("native-user-facebook-login-req", act.getTag(), act.extra);
                break;
            case "user-mobile-login-dialog-show":
                UserLogin.showLoginDialog(act);
                break;
            // Each vendor code request is forwarded under its native-prefixed name; the answer
            // returns as native-reply-<vendor>-getcode and goes through handleGetCodeReply.
            case "oppo-getcode":
                UserLogin.isLoggingIn = false;
                getInstance().replyActionToNative("native-oppo-getcode", act.getTag(), act.extra);
                break;
            case "google-getcode":
                UserLogin.isLoggingIn = false;
                getInstance().replyActionToNative("native-google-getcode", act.getTag(), act.extra);
                break;

            case "vivo-getcode":
                UserLogin.isLoggingIn = false;
                getInstance().replyActionToNative("native-vivo-getcode", act.getTag(), act.extra);
                break;
            case "xiaomi-getcode":
                UserLogin.isLoggingIn = false;
                getInstance().replyActionToNative("native-xiaomi-getcode", act.getTag(), act.extra);
                break;
        }
    }

    @Override
    public void onNativeAction(Action act) {
        boolean shouldLogin;
        switch (act.action) {
            case "native-reply-wx-getcode":
                // Read before the error check because both branches depend on whether the request
                // came from wx-getcode or sdk-sync-wx-userinfo.
                shouldLogin = needsLogin(act);
                if (act.meta != null && act.meta.errCode != 0) {
                    if (act.meta.errCode != 0) {
                        if (UserLogin.isLoggingIn) {
                            Utils.showToast(act.meta.errMsg);
                        } else {
                            if (shouldLogin) {
                                replyActionError("wx-getcode", act.getTag(), act.meta.errCode, act.meta.errMsg);
                            } else {
                                replyActionError("sdk-sync-wx-userinfo", act.getTag(), act.meta.errCode, act.meta.errMsg);
                            }
                        }
                    }
                } else {
                    Action action =
                            UserLogin.isLoggingIn ?
                                    new Action("user_login_show_dialog", act.getTag(), act.extra) :
                                    new Action("wx-getcode", act.getTag(), act.extra);
                    // For a sync request, the action built above is not passed on; a fresh
                    // sdk-sync-wx-userinfo action carries the result back to that caller.
                    if (shouldLogin) {
                        UserLogin.wechatLogin(action);
                    } else {
                        UserLogin.syncWxUserInfo(new Action("sdk-sync-wx-userinfo", act.getTag(), act.extra));
                    }
                }
                break;

            case "native-reply-start-onekey-auth":
                // During dialog login, only the two one-key failure codes fall back to the mobile
                // login dialog, and any other error is only logged. Outside the dialog, every
                // error goes back to the start_onekey_auth caller.
                if (act.meta != null && act.meta.errCode != 0) {
                    if (UserLogin.isLoggingIn) {
                        Log.d("TAG", "act.meta.errCode=" + act.meta.errCode);
                        //10029、10026:改为弹出登录对话框
                        if (act.meta.errCode == StrConst.ERROR_START_ONEKEY_AUTH || act.meta.errCode == StrConst.ERROR_ONEKEY_INIT_SDK) {
                            // The dialog options come from the login config, and
                            // setShowBack(false) runs before dispatch so the flag is already
                            // cleared when the dialog action is handled.
                            Map<String, Object> extra = new HashMap<>();
                            extra.put("dialogType", "app-one-key-mobile");
                            extra.put("fromOnekey", true);
                            extra.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
                            extra.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
                            AppSDK.getInstance().getLoginConfig().setShowBack(false);
                            Action dialogAction = new Action("user_login_show_dialog", act.getTag(), extra);
                            ActionCenter.getInstance().dispatchActionToResponses(dialogAction);
                        }
                    } else {
                        replyActionError("start_onekey_auth", act.getTag(), act.meta.errCode, act.meta.errMsg);
                    }
                } else {
                    Action action = UserLogin.isLoggingIn ?
                            new Action("user_login_show_dialog", act.getTag(), act.extra) :
                            new Action("start_onekey_auth", act.getTag(), act.extra);
                    // A successful one-key authorization continues through
                    // UserLogin.wechatLoginRequest, with the action name again choosing between
                    // dialog and direct delivery.
                    UserLogin.wechatLoginRequest(action);
                }
                break;

            case "native-reply-action-qq-login-code":
                // Same error and success split as the WeChat reply, without a sync-only variant.
                if (act.meta != null && act.meta.errCode != 0) {
                    if (UserLogin.isLoggingIn) {
                        Utils.showToast(act.meta.errMsg);
                    } else {
                        replyActionError("qq_login", act.getTag(), act.meta.errCode, act.meta.errMsg);
                    }
                } else {
                    UserLogin.qqLogin(UserLogin.isLoggingIn ?
                            new Action("user_login_show_dialog", act.getTag(), act.extra) :
                            new Action("qq_login", act.getTag(), act.extra));
                }
                break;

            case "native-reply-oppo-getcode":
                handleGetCodeReply("app-oppo", act);
                break;

            case "native-reply-xiaomi-getcode":
                handleGetCodeReply("app-xiaomi", act);
                break;

            case "native-reply-vivo-getcode":
                handleGetCodeReply("app-vivo", act);
                break;

            case "native-reply-google-getcode":
                handleGetCodeReply("app-google", act);
                break;
            // The native visitor login goes to touristLogin, a separate path from the game-side
            // user-visitorlogin request.
            case "native-user-visitorlogin":
                UserLogin.touristLogin(act);
                break;
            case "native-set-login-dialog-show":
                Object dialogShow = act.extra.get("dialogShow");
                // Only a Boolean dialogShow changes the flag; any other value leaves isLoggingIn
                // as it was.
                if(dialogShow instanceof Boolean){
                    UserLogin.isLoggingIn = (boolean) dialogShow;
                }
                break;
            case "sdk-get-oppo-info-try-reply":
            case "sdk-get-xiaomi-info-try-reply":
            case "sdk-get-vivo-info-try-reply":
                // All three vendor info replies resume the auto login with the action held in
                // UserLogin.pendingInfoAction.
                UserLogin.autoLogin(UserLogin.pendingInfoAction);
                break;
            case "native-user-facebook-login-reply":
                // Renaming the action lets replyAction answer the facebook request under its
                // original name and tag, carrying the native payload.
                act.action = "user-facebook-login";
                replyAction(act);
                break;
            case "real-name-success":
                UserLogin.replyLoginResult(act);
            case "native-addiction-config":
                UserLogin.handleRealNameResult(act);
                break;
        }
    }

    @Override
    public void registerAction() {
        // Subscribes the singleton to every action name that the two switches handle, both
        // requests and native replies.
        UserActionResponse instance = getInstance();
        ActionCenter.getInstance().addAction("user-visitorlogin", instance);
        ActionCenter.getInstance().addAction("user-tokenlogin", instance);
        ActionCenter.getInstance().addAction("user-codelogin", instance);
        ActionCenter.getInstance().addAction("send_verify_code", instance);
        ActionCenter.getInstance().addAction("user-logout", instance);
        ActionCenter.getInstance().addAction("logout", instance);
        ActionCenter.getInstance().addAction("user_login_show_dialog", instance);
        ActionCenter.getInstance().addAction("qq_login", instance);
        ActionCenter.getInstance().addAction("wx-getcode", instance);
        ActionCenter.getInstance().addAction("start_onekey_auth", instance);
        ActionCenter.getInstance().addAction("user-getuserinfo", instance);
        ActionCenter.getInstance().addAction("user-mobile-login", instance);
        ActionCenter.getInstance().addAction("old_sdk_udid_login", instance);
        ActionCenter.getInstance().addAction("user-facebook-login", instance);
        ActionCenter.getInstance().addAction("user-mobile-login-dialog-show", instance);

        ActionCenter.getInstance().addAction("oppo-getcode", instance);
        ActionCenter.getInstance().addAction("vivo-getcode", instance);
        ActionCenter.getInstance().addAction("xiaomi-getcode", instance);
        ActionCenter.getInstance().addAction("google-getcode", instance);

        ActionCenter.getInstance().addAction("sdk-sync-wx-userinfo", instance);
        ActionCenter.getInstance().addAction("native-reply-action-qq-login-code", instance);
        ActionCenter.getInstance().addAction("native-reply-wx-getcode", instance);
        ActionCenter.getInstance().addAction("native-reply-start-onekey-auth", instance);
        ActionCenter.getInstance().addAction("native-set-login-dialog-show", instance);
        ActionCenter.getInstance().addAction("native-user-visitorlogin", instance);
        ActionCenter.getInstance().addAction("native-addiction-config", instance);
        ActionCenter.getInstance().addAction("native-user-facebook-login-reply", instance);

        ActionCenter.getInstance().addAction("real-name-success", instance);
        //移动SDK登录回调
        ActionCenter.getInstance().addAction("native-reply-oppo-getcode", instance);
        ActionCenter.getInstance().addAction("sdk-get-oppo-info-try-reply", instance);
        ActionCenter.getInstance().addAction("native-reply-vivo-getcode", instance);
        ActionCenter.getInstance().addAction("sdk-get-vivo-info-try-reply", instance);
        ActionCenter.getInstance().addAction("native-reply-xiaomi-getcode", instance);
        ActionCenter.getInstance().addAction("sdk-get-xiaomi-info-try-reply", instance);
        ActionCenter.getInstance().addAction("native-reply-google-getcode", instance);

    }

    /**
     * Returns false only when the noLogin extra reads "1", which the sdk-sync-wx-userinfo request
     * sets. With no such entry, the fallback value "2" keeps login on.
     */
    private boolean needsLogin(Action action) {
        if ("1".equals(SafeMap.transformTo(action.extra, "noLogin", "2"))) {
            return false;
        } else {
            return true;
        }
    }
}
