/*
 * Connects game-side action messages to the WeChat open SDK for login code requests, image, web
 * page and mini-program sharing, payment, mini-program launch and install checks. ActionCenter
 * sends the registered names here: the three plain "wx-" names handled in onAction reply through
 * replyAction*, and the "native-" names handled in onNativeAction reply through
 * replyAction*ToNative. A pending login, share or payment is held in getCodeAction, shareAction or
 * payAction, together with a matching flag. Its outcome arrives later as
 * "native-reply-we-entry-getcode", "native-reply-we-entry-share" or "native-wechat-pay-result",
 * and is relabelled with the pending action's tag before being forwarded. When the activity
 * resumes while a flag is still set, a delayed cancelRunnable reports the request as ended unless
 * a reply arrives first and removes it. initWechat or handleWechatInit must create wxAPI first;
 * until then each handler that checks wxAPI replies with an init error.
 */
package com.lanbero.wechat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Obtained as a singleton through ActionResponse.getInstance. It also implements ActivityCallback
 * so that onResume can detect a return from WeChat that was not followed by a result.
 */
public class WechatActionResponse extends ActionResponse implements ActivityCallback {

    private static final String TAG = "WechatActionResponse";
    /**
     * The three flags are set only after a request has passed the wxAPI and install checks.
     * onResume reads them to decide whether to schedule cancelRunnable, and each result action
     * clears its own flag.
     */
    private boolean isGetCodeRequested = false; //是否正在请求微信登录
    private boolean isShareRequested = false; //是否正在请求微信分享
    private boolean isPayRequested = false; //是否正在请求微信支付
    /**
     * Taken only by cancelRunnable, around its whole check-and-reply body.
     */
    private final Object locker = new Object();
    /**
     * A non-null pending action serves two purposes: it marks the channel as busy, and it supplies
     * the tag that the later result reply must carry. Repeat share and pay calls are rejected
     * while one is set, and repeat login calls are dropped.
     */
    private volatile Action shareAction = null;
    private volatile Action payAction = null;
    private volatile Action getCodeAction = null;
    /**
     * Stays null until initWechat or handleWechatInit runs. Every handler tests it before touching
     * the SDK.
     */
    private IWXAPI wxAPI;
    private long lastGetCodeTime = 0;

    /**
     * Runs on the main looper after the delay posted by onResume. Only the first set flag is
     * handled, in the order login, pay, share. An unanswered login is reported as a user cancel.
     * An unanswered payment is reported as a cancel, on a channel chosen by how it was started. An
     * unanswered share is reported as a success.
     */
    private final Runnable cancelRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (locker) {
                if (isGetCodeRequested) {
                    if (getCodeAction != null) {
                        replyActionErrorToNative("native-reply-wx-getcode", getCodeAction.getTag(), StrConst.ERROR_WECHAT_USER_CANCEL, StrUtils.getString(StrConst.ERROR_WECHAT_USER_CANCEL));
                    }
                    getCodeAction = null;
                    isGetCodeRequested = false;
                } else if (isPayRequested) {
                    if (payAction != null) {
                        Log.d(TAG, "payAction = " + payAction.action);
                        // Payments started through onNativeAction are stored under
                        // "native-wechat-pay-req", so they take this branch; the reply is named
                        // after the result action and goes through the same singleton.
                        if (payAction.action.equals("native-wechat-pay-req")){
                            WechatActionResponse.getInstance()
                                    .replyActionErrorToNative("native-wechat-pay-result", payAction.getTag(), StrConst.ERROR_PAY_CANCEL, StrUtils.getString(StrConst.ERROR_PAY_CANCEL));
                        }else{
                            // Any other pay action name is answered on the non-native "wx-pay"
                            // channel.
                            replyActionError("wx-pay", payAction.getTag(), StrConst.ERROR_WECHAT_USER_CANCEL, StrUtils.getString(StrConst.ERROR_WECHAT_USER_CANCEL));
                        }
                    }
                    isPayRequested = false;
                } else if (isShareRequested) {
                    Log.d(TAG, "cancelRunnable share");
                    if (shareAction != null) {
                        // Share is reported as success because the game returned from WeChat with
                        // no share result delivered in the delay window.
                        replyActionNativeSuccess("native-reply-wx-share", shareAction.getTag());
                    }
                    shareAction = null;
                    isShareRequested = false;
                }
            }
        }
    };

    /**
     * Bound to the main looper, so postDelayed runs cancelRunnable on the UI thread. The result
     * branches call removeCallbacks on this same handler to stop a pending cancel.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WechatActionResponse() throws SingletonException {
    }

    /**
     * Delegates to the base-class registry. Any exception is logged and null is returned instead.
     */
    public static WechatActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(WechatActionResponse.class);
        } catch (Exception e) {
            Log.d(TAG, "error=" + e.getMessage());
        }
        return null;
    }

    @Override
    public void registerAction() {
        // Each of these fifteen names is routed to this one instance.
        WechatActionResponse instance = getInstance();
        ActionCenter.getInstance().addAction("wx-init", instance);
        ActionCenter.getInstance().addAction("wx-isinstalled", instance);
        ActionCenter.getInstance().addAction("wx-jump-miniprogram", instance);
        ActionCenter.getInstance().addAction("wx-share-text", instance);
        ActionCenter.getInstance().addAction("native-game-init", instance);
        ActionCenter.getInstance().addAction("native-wx-getcode", instance);
        ActionCenter.getInstance().addAction("native-wx-share-img", instance);
        ActionCenter.getInstance().addAction("native-wx-share-img-by-path", instance);
        ActionCenter.getInstance().addAction("native-reply-we-entry-getcode", instance);
        ActionCenter.getInstance().addAction("native-reply-we-entry-share", instance);
        ActionCenter.getInstance().addAction("native-wechat-pay-req", instance);
        ActionCenter.getInstance().addAction("native-wechat-support-req", instance);
        ActionCenter.getInstance().addAction("native-wx-share-url-req", instance);
        ActionCenter.getInstance().addAction("native-wechat-pay-result", instance);
        ActionCenter.getInstance().addAction("native-wx-share-miniprogram-req", instance);
    }

    @Override
    public void onAction(Action act) {
        // Names with no case here fall through to the empty default, and no reply is sent.
        switch (act.action) {
            case "wx-init":
                handleWechatInit(act);
                break;
            case "wx-jump-miniprogram":
                handleWechatJumpMiniProgram(act);
                break;
            case "wx-isinstalled":
                handleWechatIsInstalled(act);
                break;
            default:
        }
    }

    @Override
    public void onNativeAction(Action act) {
        Log.d(TAG, "Wechat onNativeAction=" + act.action);
        // Requests and their results both pass through this switch. Result cases look up the
        // pending action to recover the caller's tag.
        switch (act.action) {
            case "native-game-init":
                initWechat(act);
                break;
            case "native-wx-getcode":

                // A second login while one is pending gets no reply at all, and only the first
                // request's tag is answered later.
                if(getCodeAction != null){
                    return;
                }
                // Cleared here because handleWechatGetCode sets it only once the request is really
                // sent. An early failure therefore leaves onResume nothing to cancel.
                isGetCodeRequested = false;
                getCodeAction = act;
                handleWechatGetCode(act);
                break;
            case "native-wx-share-img-by-path":
                // Any pending share blocks this one, whether it is an image, URL or mini-program
                // share, and the repeat is answered with a repeated-call error.
                if (shareAction != null) {
                    replyActionErrorToNative("native-reply-wx-share", act.getTag(), StrConst.ERROR_REPEATED_CALL, StrUtils.getString(StrConst.ERROR_REPEATED_CALL));
                    return;
                }

                shareAction = act;
                handleWechatShareImageByPath(act);
                break;
            case "native-wx-share-img":
                if (shareAction != null) {
                    replyActionErrorToNative("native-reply-wx-share", act.getTag(), StrConst.ERROR_REPEATED_CALL, StrUtils.getString(StrConst.ERROR_REPEATED_CALL));
                    return;
                }

                shareAction = act;
                handleWechatShareImage(act);
                break;
            // The login outcome from WeChat's entry activity is rewritten in place and forwarded.
            // It takes the original tag, the "native-reply-wx-getcode" name, and the noLogin value
            // of the original request, which defaults to "2". Example: a request with noLogin "1"
            // yields a reply with noLogin "1"; a request without the key yields "2".
            case "native-reply-we-entry-getcode":

                if (getCodeAction != null) {
                    act.setTag(getCodeAction.getTag());
                    act.action = "native-reply-wx-getcode";
                    // The entry result may come without extra, so a map is made before noLogin is
                    // added.
                    if (act.extra == null) {
                        act.extra = new HashMap<>();
                    }
                    String noLogin = SafeMap.transformTo(getCodeAction.extra, "noLogin", "2");
                    act.extra.put("noLogin", noLogin);
                    replyActionToNative(act);
                    // Removing the callback stops cancelRunnable from sending a second, cancel
                    // reply for a login that has already been answered.
                    if (handler != null) {
                        handler.removeCallbacks(cancelRunnable);
                    }
                    getCodeAction = null;
                }
                // Cleared even when no login is pending, so a stray result also stops onResume
                // from scheduling a cancel.
                isGetCodeRequested = false;
                break;
            // The share result is renamed according to the kind of share pending. A mini-program
            // share gets "native-wx-share-miniprogram-reply", a URL share gets
            // "native-wx-share-url-reply", and both image shares get "native-reply-wx-share".
            case "native-reply-we-entry-share":
                Log.d(TAG, "NATIVE_WE_ENTRY_REPLY_SHARE");
                if (shareAction != null) {
                    Log.d(TAG, "shareAction=" + shareAction.action);
                    switch (shareAction.action) {
                        case "native-wx-share-miniprogram-req":
                            act.action = "native-wx-share-miniprogram-reply";
                            act.tag = shareAction.getTag();
                            Log.d(TAG, "replyAction=native-wx-share-miniprogram-reply");
                            replyActionToNative(act);
                            if (handler != null) {
                                handler.removeCallbacks(cancelRunnable);
                            }
                            break;
                        case "native-wx-share-url-req":
                            act.action = "native-wx-share-url-reply";
                            act.tag = shareAction.getTag();
                            Log.d(TAG, "replyAction=native-wx-share-url-reply");
                            replyActionToNative(act);
                            if (handler != null) {
                                handler.removeCallbacks(cancelRunnable);
                            }
                            break;
                        default:
                            act.setTag(shareAction.getTag());
                            act.action = "native-reply-wx-share";
                            Log.d(TAG, "replyAction=native-reply-wx-share");
                            Log.d(TAG, Utils.objectToJson(act));
                            replyActionToNative(act);
                            if (handler != null) {
                                handler.removeCallbacks(cancelRunnable);
                            }
                    }

                    // Clearing after the reply frees the share channel for the next request.
                    shareAction = null;

                }
                isShareRequested = false;
                break;
            case "native-wechat-support-req":
                // Always answers success with tag 0, without checking wxAPI or whether WeChat is
                // installed.
                replyActionNativeSuccess("native-wechat-support-reply", 0);
                break;
            case "native-wx-share-url-req":
                // The busy check for URL shares sits inside handleWechatShareUrl. The permission
                // retry path calls wechatShareUrl directly, so the check must not run again there.
                handleWechatShareUrl(act);
                break;
            case "native-wechat-pay-req":
                // sendWxPayEvent reads payAction, which here is still the earlier pending order.
                // The failure event for the repeat therefore carries the first order's id and
                // amount.
                if (payAction != null) {
                    String errMsg = StrUtils.getString(StrConst.ERROR_REPEATED_CALL);
                    sendWxPayEvent("payfail", errMsg);
                    replyActionErrorToNative("native-wechat-pay-reply", act.getTag(), StrConst.ERROR_REPEATED_CALL, errMsg);
                    return;
                }

                payAction = act;
                handleWechatPay(act);
                break;
            // The payment outcome is forwarded under the pending tag. An errCode of 0 logs
            // "paysuccess"; any other code, or missing meta, logs "payfail" with the error message
            // if there is one.
            case "native-wechat-pay-result":
                if ((payAction != null)) {
                    act.action = "native-wechat-pay-reply";
                    act.tag = payAction.getTag();
                    replyActionToNative(act);

                    if(act.meta != null&&act.meta.errCode == 0){
                        // The event is sent before payAction is cleared below, because
                        // sendWxPayEvent takes the order id and amount from it.
                        sendWxPayEvent("paysuccess", null);
                    }else {
                        sendWxPayEvent("payfail", act.meta != null ? act.meta.errMsg : null);
                    }
                }
                // Cleared whether or not a payment was pending, ending cancel scheduling for pay.
                isPayRequested = false;
                payAction = null;
                break;
            case "native-wx-share-miniprogram-req":

                // The install checks run before shareAction is assigned, so an early failure
                // leaves any other pending share in place.
                handleWechatShareMiniProgram(act);
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    /**
     * Called when the game comes back to the foreground, for example after WeChat closes.
     */
    @Override
    public void onResume(Activity act) {
        Log.d(TAG, "wechat resume");
        // With nothing pending, no cancel is scheduled.
        if (!isGetCodeRequested && !isPayRequested && !isShareRequested) {
            Log.d(TAG, "return");
            return;
        }

        if (handler != null) {
            Log.d(TAG, "wechat cancelRunnable");
            // A login gets 8000 ms for its entry result to arrive, and a payment or share gets
            // 1000 ms. Example: the user backs out of WeChat login, no entry result comes, and
            // after 8 s the cancel error is sent. Each resume with a flag set posts another
            // delayed run.
            handler.postDelayed(cancelRunnable, isGetCodeRequested ? 8000 : 1000);
        }

    }

    @Override
    public void onPause(Activity act) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Only CommonConst.WECHAT_PERMISSION_CODE is handled. A grant re-runs the pending share by its
     * kind; a denial ends it with a file-write permission error.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CommonConst.WECHAT_PERMISSION_CODE:
                // An empty grantResults array, as with an interrupted request, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (shareAction != null) {
                        switch (shareAction.action) {
                            case "native-wx-share-miniprogram-req":
                                // The mini-program retry calls wechatShareMiniProgram directly and
                                // skips the wxAPI and install checks in
                                // handleWechatShareMiniProgram.
                                wechatShareMiniProgram(shareAction);
                                break;
                            case "native-wx-share-img":
                                handleWechatShareImage(shareAction);
                                break;
                            case "native-wx-share-img-by-path":
                                handleWechatShareImageByPath(shareAction);
                                break;
                            case "native-wx-share-url-req":
                                wechatShareUrl(shareAction);
                                break;
                        }
                    }
                } else {
                    if (shareAction != null) {

                        switch (shareAction.action) {
                            case "native-wx-share-url-req":
                                // URL shares report on their own reply name; every other share
                                // kind uses "native-reply-wx-share".
                                replyActionErrorToNative("native-wx-share-url-reply", shareAction.getTag(), StrConst.ERROR_PERMISSION_FILE_WRITE, StrUtils.getString(StrConst.ERROR_PERMISSION_FILE_WRITE));
                                break;
                            default:
                                replyActionErrorToNative("native-reply-wx-share", shareAction.getTag(), StrConst.ERROR_PERMISSION_FILE_WRITE, StrUtils.getString(StrConst.ERROR_PERMISSION_FILE_WRITE));
                        }
                        shareAction = null;
                    } else {
                        // With no pending share, the error still goes out, with tag 0.
                        replyActionErrorToNative("native-reply-wx-share", 0, StrConst.ERROR_PERMISSION_FILE_WRITE, StrUtils.getString(StrConst.ERROR_PERMISSION_FILE_WRITE));
                        shareAction = null;
                    }
                }
                break;
            default:
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Sends no reply. A registration failure is only logged, and the install status is cached in
     * the SDK config for other code to read.
     */
    private void initWechat(Action act) {

        String weChatAppID = AppSDK.getInstance().getAppSDKConfig().WeChatAppID;
        // No app id is given here and signature checking is off. The configured id is supplied to
        // registerApp on the next line.
        wxAPI = WXAPIFactory.createWXAPI(AppSDK.getInstance().getActContext(), null, false);
        //将该app注册到微信
        boolean isOk = wxAPI.registerApp(weChatAppID);
        Log.d(TAG, "WchatAppId=" + weChatAppID);
        if (isOk) {
            Log.d(TAG, "微信初始化成功");
        } else {

            Log.d(TAG, "微信初始化失败");
        }

        try {
            // Install detection can throw; the exception is logged and the cached value is left as
            // it was.
            boolean isWeChatInstalled = wxAPI.isWXAppInstalled();
            AppSDK.getInstance().getSdkConfig().isWeChatInstalled = isWeChatInstalled;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Assumes act.extra is non-null; a null map throws before any reply. Registration uses the
     * appID from the request, even when the config already held a different id.
     */
    private void handleWechatInit(Action act) {
        String appID = (String) act.extra.get("appID");
        //仅在尚未配置AppID时写入
        if(appID!=null&&AppSDK.getInstance().getAppSDKConfig().WeChatAppID == null){
            AppSDK.getInstance().getAppSDKConfig().WeChatAppID = appID;
        }
        Log.d("handleWechatInit | WchatAppId = " + appID);
        // An existing wxAPI is reused, and the call answers success without registering again.
        if(wxAPI!=null){
            replyActionSuccess("wx-init", act.getTag());
            return;
        }
        wxAPI = WXAPIFactory.createWXAPI(AppSDK.getInstance().getActContext(), null, false);
        boolean result = wxAPI.registerApp(appID);
        if (result) {
            Log.d("注册微信AppId成功");
            replyActionSuccess("wx-init", act.getTag());
        } else {
            Log.e("注册微信AppId失败");
            replyActionError("wx-init", act.getTag(), StrConst.ERROR_INIT_WECHAT_FAILED, StrUtils.getString(StrConst.ERROR_INIT_WECHAT_FAILED));
        }
    }

    /**
     * Launches a mini program by its id and page path taken from extra. Any exception, including
     * one from the install check, becomes a jump-failed error.
     */
    private void handleWechatJumpMiniProgram(Action act) {
        if (wxAPI == null) {
            replyActionError("wx-jump-miniprogram", act.getTag(), StrConst.ERROR_INIT_WECHAT_FAILED, StrUtils.getString(StrConst.ERROR_INIT_WECHAT_FAILED));
            return;
        }

        try {

            boolean isInstalled = wxAPI.isWXAppInstalled();

            if (!isInstalled) {
                replyActionError("wx-jump-miniprogram", act.getTag(), StrConst.ERROR_WECHAT_NOT_INSTALL, StrUtils.getString(StrConst.ERROR_WECHAT_NOT_INSTALL));
                return;
            }

            Map<String, Object> map = act.extra;

            String wechatID = SafeMap.transformTo(map, "wechatID", null);
            String path = SafeMap.transformTo(map, "path", null);
            // Read as a Number, so intValue works whatever numeric type the map held; for example
            // 2.0 becomes 2. A missing key gives 0.
            Number type = SafeMap.transformTo(map, "type", 0);
            String from = SafeMap.transformTo(map, "from", null);

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = wechatID; // 小程序原始id
            req.path = path;            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = type.intValue();// 可选打开 开发版，体验版和正式版

            boolean isOk = wxAPI.sendReq(req);

            if (isOk) {
                replyActionSuccess("wx-jump-miniprogram", act.getTag());
            } else {
                replyActionError("wx-jump-miniprogram", act.getTag(), StrConst.ERROR_WECHAT_JUMP_FAILED, StrUtils.getString(StrConst.ERROR_WECHAT_JUMP_FAILED));
            }

        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()), new Object[0]);
            replyActionError("wx-jump-miniprogram", act.getTag(), StrConst.ERROR_WECHAT_JUMP_FAILED, StrUtils.getString(StrConst.ERROR_WECHAT_JUMP_FAILED));
        }
    }

    /**
     * Replies success with {"isInstalled": true|false}. Only a thrown exception produces an error.
     */
    private void handleWechatIsInstalled(Action act) {
        if (wxAPI == null) {
            replyActionError("wx-isinstalled", act.getTag(), StrConst.ERROR_INIT_WECHAT_FAILED, StrUtils.getString(StrConst.ERROR_INIT_WECHAT_FAILED));
            return;
        }

        try {
            boolean isWeChatInstalled = wxAPI.isWXAppInstalled();
            HashMap<String, Object> map = new HashMap<>();
            map.put("isInstalled", isWeChatInstalled);
            replyActionSuccess("wx-isinstalled", act.getTag(), map);
        } catch (Exception e) {
            replyActionError("wx-isinstalled", act.getTag(), StrConst.ERROR_GET_WECHAT_INSTALL_FAILED, StrUtils.getString(StrConst.ERROR_GET_WECHAT_INSTALL_FAILED));
        }
    }

    // 登录微信
    private void handleWechatGetCode(Action act) {
        // Each failure path clears getCodeAction. Without that, the guard in onNativeAction would
        // silently drop every later login request.
        if (wxAPI == null) {
            replyActionErrorToNative("native-reply-wx-getcode", act.getTag(), StrConst.ERROR_INIT_WECHAT_FAILED, StrUtils.getString(StrConst.ERROR_INIT_WECHAT_FAILED));
            getCodeAction = null;
            return;
        }
        try {

            boolean isInstalled = wxAPI.isWXAppInstalled();

            if (!isInstalled) {
                replyActionErrorToNative("native-reply-wx-getcode", act.getTag(), StrConst.ERROR_WECHAT_NOT_INSTALL, StrUtils.getString(StrConst.ERROR_WECHAT_NOT_INSTALL));
                getCodeAction = null;
                return;
            }

            // Set before sendReq so that an onResume after WeChat returns finds the login pending
            // and schedules the 8000 ms cancel.
            isGetCodeRequested = true;

            final SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks WeChat for user-info authorization. The state value is returned
            // by WeChat with the login result.
            req.scope = "snsapi_userinfo";
            req.state = "examplecorp";

            Log.d(TAG, "CheckWechat 发送请求");

            boolean isOk = wxAPI.sendReq(req);
            Log.d(TAG, "CheckWechat 发送请求完毕");

            // Only a successful send leaves getCodeAction set. The code then arrives later as
            // "native-reply-we-entry-getcode".
            if (!isOk) {
                replyActionErrorToNative("native-reply-wx-getcode", act.getTag(), StrConst.ERROR_WECHAT_GET_CODE, StrUtils.getString(StrConst.ERROR_WECHAT_GET_CODE));
                getCodeAction = null;
            }

        } catch (Exception e) {

            replyActionErrorToNative("native-reply-wx-getcode", act.getTag(), StrConst.ERROR_WECHAT_GET_CODE, StrUtils.getString(StrConst.ERROR_WECHAT_GET_CODE));
            getCodeAction = null;

        }

    }

    /**
     * Shares a bitmap from extra. A non-null "bitmap" key wins; otherwise "imgBase64" is decoded.
     * A non-Bitmap value under "bitmap" does not fall back to imgBase64 and ends as an image-null
     * error.
     */
    private void handleWechatShareImage(Action act) {

        if (wxAPI == null) {
            replyActionErrorToNative("native-reply-wx-share", act.getTag(), StrConst.ERROR_INIT_WECHAT_FAILED, StrUtils.getString(StrConst.ERROR_INIT_WECHAT_FAILED));
            shareAction = null;
            return;
        }

        try {
            boolean isInstalled = wxAPI.isWXAppInstalled();

            if (!isInstalled) {
                replyActionErrorToNative("native-reply-wx-share", act.getTag(), StrConst.ERROR_WECHAT_NOT_INSTALL, StrUtils.getString(StrConst.ERROR_WECHAT_NOT_INSTALL));
                shareAction = null;
                return;
            }

            // From here on, onResume will schedule the 1000 ms share cancel if no share result
            // arrives.
            isShareRequested = true;

            // A null extra throws a NullPointerException on the next use, which the catch turns
            // into a share-failed error.
            Map<String, Object> map = act.extra;
            Bitmap bitmap = null;
            Object bitmapObj = map.get("bitmap");
            if (bitmapObj == null) {

                Object imgBase64ObJ = map.get("imgBase64");
                if (imgBase64ObJ instanceof String) {
                    String imgBase64 = (String) imgBase64ObJ;
                    if (!TextUtils.isEmpty(imgBase64)) {
                        byte[] bitmapArray;
                        // Invalid Base64 throws IllegalArgumentException and goes to the catch.
                        // Valid Base64 that is not an image makes decodeByteArray return null,
                        // which is caught just below.
                        bitmapArray = Base64.decode(imgBase64, Base64.NO_WRAP);
                        bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                    }
                }
            } else {
                if (bitmapObj instanceof Bitmap) {
                    bitmap = (Bitmap) bitmapObj;
                }
            }

            if (bitmap == null) {
                replyActionErrorToNative("native-reply-wx-share", act.getTag(), StrConst.ERROR_WECHAT_SHARE_IMG_NULL, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_IMG_NULL));
                shareAction = null;
                return;
            }

            // A missing scene defaults to 0.
            int scene = SafeMap.transformTo(map, "scene", 0);
            String from = SafeMap.transformTo(map, "from", "");

            WechatShare wechatShare = new WechatShare(wxAPI);

            boolean isOk = wechatShare.shareImage(bitmap, scene, AppSDK.getInstance().getAppSDKConfig().WeChatAppID, from);

            // On success shareAction stays set until the share result or cancelRunnable clears it.
            if (!isOk) {
                replyActionErrorToNative("native-reply-wx-share", act.getTag(), StrConst.ERROR_WECHAT_SHARE_IMG_FAILED, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_IMG_FAILED));
                shareAction = null;
            }

            // This also recycles a Bitmap passed in through extra, so the caller cannot reuse it
            // after this call.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

        } catch (Exception e) {
            replyActionErrorToNative("native-reply-wx-share", act.getTag(), StrConst.ERROR_WECHAT_SHARE_IMG_FAILED, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_IMG_FAILED));
            shareAction = null;
        }
    }

    /**
     * Shares an image read from a file path in extra. An empty or non-existent path ends with a
     * resource-not-found error.
     */
    private void handleWechatShareImageByPath(Action act) {
        if (wxAPI == null) {
            replyActionErrorToNative("native-reply-wx-share", act.getTag(), StrConst.ERROR_INIT_WECHAT_FAILED, StrUtils.getString(StrConst.ERROR_INIT_WECHAT_FAILED));
            shareAction = null;
            return;
        }

        try {
            boolean isInstalled = wxAPI.isWXAppInstalled();

            if (!isInstalled) {
                replyActionErrorToNative("native-reply-wx-share", act.getTag(), StrConst.ERROR_WECHAT_NOT_INSTALL, StrUtils.getString(StrConst.ERROR_WECHAT_NOT_INSTALL));
                shareAction = null;
                return;
            }

            isShareRequested = true;

            Map<String, Object> map = act.extra;
            String imagePath = SafeMap.transformTo(map, "imagePath", "");
            int scene = SafeMap.transformTo(map, "scene", 0);
            String from = SafeMap.transformTo(map, "from", "");

            File f = new File(imagePath);
            if (!f.exists()) {
                replyActionErrorToNative("native-reply-wx-share", act.getTag(), StrConst.ERROR_WECHAT_SHARE_RES_NOT_FOUND, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_RES_NOT_FOUND));
                shareAction = null;
                return;
            }

            WechatShare wechatShare = new WechatShare(wxAPI);
            // decodeFile returns null for an unreadable or non-image file, and that null is passed
            // to shareImage unchanged.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

            boolean isOk = wechatShare.shareImage(bitmap, scene, AppSDK.getInstance().getAppSDKConfig().WeChatAppID, from);
            if (!isOk) {
                replyActionErrorToNative("native-reply-wx-share", act.getTag(), StrConst.ERROR_WECHAT_SHARE_IMG_FAILED, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_IMG_FAILED));
                shareAction = null;
            }


            // The null check matches the case where decodeFile failed.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

        } catch (Exception e) {
            replyActionErrorToNative("native-reply-wx-share", act.getTag(), StrConst.ERROR_WECHAT_SHARE_IMG_FAILED, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_IMG_FAILED));
            shareAction = null;
        }
    }

    /**
     * The repeated-call check and the storing of shareAction happen here rather than in
     * wechatShareUrl. That lets the permission retry reuse the already stored action.
     */
    private void handleWechatShareUrl(Action act) {

        if (shareAction != null) {
            replyActionErrorToNative("native-wx-share-url-reply", act.getTag(), StrConst.ERROR_REPEATED_CALL, StrUtils.getString(StrConst.ERROR_REPEATED_CALL));
            return;
        }
        shareAction = act;
        wechatShareUrl(act);
    }

    /**
     * Builds a web page message. Its thumbnail comes from "imagePath" when that is non-empty,
     * otherwise from a Bitmap under "bitmap". The message goes to the scene given in extra, which
     * defaults to 0.
     */
    private void wechatShareUrl(Action act) {
        Log.d(TAG, "wechatShareUrl");
        if (wxAPI == null) {
            Log.d(TAG, "wechatShareUrl wxAPI is null");
            replyActionErrorToNative("native-wx-share-url-reply", act.getTag(), StrConst.ERROR_INIT_WECHAT_FAILED, StrUtils.getString(StrConst.ERROR_INIT_WECHAT_FAILED));
            shareAction = null;
            return;
        }

        try {
            boolean isInstalled = wxAPI.isWXAppInstalled();

            if (!isInstalled) {
                Log.d(TAG, "wechatShareUrl wechat is not install");

                replyActionErrorToNative("native-wx-share-url-reply", act.getTag(), StrConst.ERROR_WECHAT_NOT_INSTALL, StrUtils.getString(StrConst.ERROR_WECHAT_NOT_INSTALL));
                shareAction = null;
                return;
            }

            isShareRequested = true;

            Map<String, Object> map = act.extra;
            String url = SafeMap.transformTo(map, "url", "");
            String title = SafeMap.transformTo(map, "title", "");
            String desc = SafeMap.transformTo(map, "desc", "");
            String from = SafeMap.transformTo(map, "from", "");

            int scene = SafeMap.transformTo(map, "scene", 0);
            Bitmap bitmap = null;
            // A non-empty path always takes priority; "bitmap" is consulted only when the path is
            // absent or empty.
            String imagePath = SafeMap.transformTo(map, "imagePath", "");
            if (imagePath != null && imagePath.length() > 0) {
                Log.d(TAG, "imagePath != null");
                bitmap = BitmapFactory.decodeFile(imagePath);
            } else {
                Object obj = map.get("bitmap");
                if (obj instanceof Bitmap) {
                    Log.d(TAG, "getBitmap");
                    bitmap = (Bitmap) obj;

                }
            }

            // A recycled bitmap is treated the same as a missing one.
            if (bitmap == null||bitmap.isRecycled()) {
                Log.d(TAG, "Bitmap is null");
                replyActionErrorToNative("native-wx-share-url-reply", act.getTag(), StrConst.ERROR_WECHAT_SHARE_IMG_NULL, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_IMG_NULL));
                shareAction = null;
                return;
            }

            Bitmap thumbBmp = null;
            if(!bitmap.isRecycled()){
                // Scaled to exactly 150x150, so a non-square image is stretched. The source bitmap
                // is not recycled here.
                thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            }else{
                Log.d(TAG, "bmp is recycled");
            }

            if (thumbBmp != null) {
                Log.d(TAG, "wechatShareUrl thumbBmp is create");
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = url;

                WXMediaMessage msg = new WXMediaMessage(webPage);
                msg.title = title;
                msg.description = desc;
                msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction id is "webpage" followed by the current time in milliseconds,
                // which tells successive requests apart.
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = msg;
                req.scene = scene;

                // On success shareAction remains set until the share result or cancelRunnable ends
                // it.
                boolean isOk = wxAPI.sendReq(req);
                if (!isOk) {
                    Log.d(TAG, "wechatShareUrl result is false");

                    replyActionErrorToNative("native-wx-share-url-reply", act.getTag(), StrConst.ERROR_WECHAT_SHARE_IMG_FAILED, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_IMG_FAILED));
                    shareAction = null;
                }
            }

        } catch (Exception e) {
            Log.d(TAG, "wechatShareUrl error");

            replyActionErrorToNative("native-wx-share-url-reply", act.getTag(), StrConst.ERROR_WECHAT_SHARE_IMG_FAILED, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_IMG_FAILED));
            shareAction = null;
        }

    }
    /**
     * Checks wxAPI and installation before storing the action. Failures here reply without
     * touching shareAction.
     */
    private void handleWechatShareMiniProgram(Action act) {
        if (wxAPI == null) {
            replyActionErrorToNative("native-wx-share-miniprogram-reply", act.getTag(), StrConst.ERROR_INIT_WECHAT_FAILED, StrUtils.getString(StrConst.ERROR_INIT_WECHAT_FAILED));
            return;
        }

        boolean isInstalled = wxAPI.isWXAppInstalled();
        if (!isInstalled) {
            replyActionErrorToNative("native-wx-share-miniprogram-reply", act.getTag(), StrConst.ERROR_WECHAT_NOT_INSTALL, StrUtils.getString(StrConst.ERROR_WECHAT_NOT_INSTALL));
            return;
        }
        shareAction = act;

        wechatShareMiniProgram(shareAction);
    }

    /**
     * Also called directly from the permission retry path. The thumbnail comes from
     * Utils.extractThumbBytes(imagePath). When that yields null, imagePath is treated as a URL,
     * and the whole message is built again off the main thread by getNetOrBitmapMini.
     */
    private void wechatShareMiniProgram(Action act) {
        Map<String, Object> map = act.extra;
        Log.d(TAG,"data=" + Utils.objectToJson(act));
        String userName = SafeMap.transformTo(map, "userName", null);
        String miniPath = SafeMap.transformTo(map, "miniPath", null);
        String webpageUrl = SafeMap.transformTo(map, "webpageUrl", null);
        // A missing key gives 0; the existing comment on the field below lists what each type
        // value means.
        int miniprogramType = SafeMap.transformTo(map, "miniprogramType", 0);
        String title = SafeMap.transformTo(map, "title", null);
        String from = SafeMap.transformTo(map, "from", null);
        String imagePath = SafeMap.transformTo(map, "imagePath", null);
        String description = SafeMap.transformTo(map, "description", null);
        int disableForward = SafeMap.transformTo(map, "disableForward", 0);
        // Any nonzero value turns the flag on; for example 1 or 5 gives true, and 0 or a missing
        // key gives false.
        boolean withShareTicket = (SafeMap.transformTo(map, "withShareTicket", 0) == 0 ? false : true);
        // Set before sending so that onResume schedules the share cancel once WeChat returns.
        isShareRequested = true;

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = miniprogramType;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = userName;     // 小程序原始id
        miniProgramObj.path = miniPath;            //小程序页面路径
        miniProgramObj.disableforward = disableForward;
        miniProgramObj.withShareTicket = withShareTicket;

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = description;               // 小程序消息desc
        //获取图片路径加载
        Log.d(TAG, "分享的图片路径="+imagePath);
        byte[] thumbData = Utils.extractThumbBytes(imagePath);
        if(thumbData!=null){
            Log.d(TAG, "分享的图片数据大小="+thumbData.length);
            msg.thumbData = thumbData; //小程序消息封面图片，小于128k
        }else{
            // The method returns here, and the download thread either sends the message itself or
            // replies with an error.
            getNetOrBitmapMini(imagePath,act);
            return;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;// 目前支持会话

        boolean isOk = wxAPI.sendReq(req);
        // A refused send frees the share channel; an accepted one waits for the share result.
        if (!isOk) {
            replyActionErrorToNative("native-wx-share-miniprogram-reply", act.getTag(), StrConst.ERROR_WECHAT_SHARE_MINI_PROGRAM, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_MINI_PROGRAM));
            shareAction = null;
        }
    }



    /**
     * Every failure path sends a payfail event and replies on "native-wechat-pay-reply", then
     * clears payAction and isPayRequested. The event comes before the clearing because
     * sendWxPayEvent reads the order from payAction.
     */
    private void handleWechatPay(Action act) {
        if (wxAPI == null) {
            String errMsg = StrUtils.getString(StrConst.ERROR_INIT_WECHAT_FAILED);
            sendWxPayEvent("payfail", errMsg);
            replyActionErrorToNative("native-wechat-pay-reply", act.getTag(), StrConst.ERROR_INIT_WECHAT_FAILED, errMsg);
            payAction = null;
            isPayRequested = false;
            return;
        }

        try {
            boolean isInstalled = wxAPI.isWXAppInstalled();
            if (!isInstalled) {
                String errMsg = StrUtils.getString(StrConst.ERROR_WECHAT_NOT_INSTALL);
                sendWxPayEvent("payfail", errMsg);
                replyActionErrorToNative("native-wechat-pay-reply", act.getTag(), StrConst.ERROR_WECHAT_NOT_INSTALL, errMsg);
                payAction = null;
                isPayRequested = false;
                return;
            }

            // Set only after the checks pass, so onResume schedules the 1000 ms pay cancel only
            // for a request that reaches WeChat.
            isPayRequested = true;

            Map<String, Object> map = act.extra;
            PayReq req = new PayReq();

            // Extra keys mix snake_case and camelCase: "app_id", "nonce_str", "timestamp" and
            // "package" sit beside "partnerId" and "prepayId". A missing key leaves its field
            // null.
            req.appId = SafeMap.transformTo(map, "app_id", null);
            req.partnerId = SafeMap.transformTo(map, "partnerId",null);
            req.prepayId = SafeMap.transformTo(map, "prepayId",null);
            req.nonceStr = SafeMap.transformTo(map, "nonce_str", null);
            req.timeStamp = SafeMap.transformTo(map, "timestamp", null);
            req.packageValue = SafeMap.transformTo(map, "package", null);
            req.sign = SafeMap.transformTo(map, "sign", null);
            req.extData = "app data"; // optional

            // A successful send leaves payAction set until "native-wechat-pay-result" arrives.
            boolean ok = wxAPI.sendReq(req);
            if (!ok) {
                String errMsg = StrUtils.getString(StrConst.ERROR_WECHAT_PAY_FAILED);
                sendWxPayEvent("payfail", errMsg);
                replyActionErrorToNative("native-wechat-pay-reply", act.getTag(), StrConst.ERROR_WECHAT_PAY_FAILED, errMsg);
                isPayRequested = false;
                payAction = null;
            }


        } catch (Exception e) {
            String errMsg = StrUtils.getString(StrConst.ERROR_WECHAT_PAY_FAILED);
            sendWxPayEvent("payfail", errMsg);
            replyActionErrorToNative("native-wechat-pay-reply", act.getTag(), StrConst.ERROR_WECHAT_PAY_FAILED, errMsg);
            isPayRequested = false;
            payAction = null;
        }
    }

    //网络图片转Bitmap
    public Bitmap netToLoacalBitmap(String imgurl) {
        URL url;
        ByteArrayOutputStream baos;
        BufferedInputStream bis;
        BufferedOutputStream bos;
        try {
            url = new URL(imgurl);
            //打开输入流
            bis = new BufferedInputStream(url.openStream(), 1024);
            //创建一个字节数组输出流
            baos = new ByteArrayOutputStream();
            bos = new BufferedOutputStream(baos, 1024);
            //将输入流复制到输出流中
            copy(bis, bos);
            //将缓冲的数据刷出
            bos.flush();
            //将缓冲区的内容转为数组
            byte[] buffer = baos.toByteArray();
            return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Each read writes only the c bytes it got. A 2500-byte body, for example, goes through as
     * 1024, 1024 and 452 bytes, with no stale buffer bytes appended.
     */
    private void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int c;
        while ((c = in.read(buffer)) != -1)
            out.write(buffer, 0, c);
    }

    /**
     * Downloads imgUrl on a new thread. A failed download replies with an image-null error from
     * that thread and frees the share channel. Otherwise the mini-program message is built and
     * sent on the UI thread from the same extra keys that wechatShareMiniProgram reads.
     */
    private void getNetOrBitmapMini(final String imgUrl, final Action act){
        try{
            new Thread()
            {
                @Override
                public void run() {
                    super.run();
                    final  Bitmap bmp =  netToLoacalBitmap(imgUrl);
                    if (bmp == null) {
                        replyActionErrorToNative("native-wx-share-miniprogram-reply", act.getTag(), StrConst.ERROR_WECHAT_SHARE_IMG_NULL, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_IMG_NULL));
                        shareAction = null;
                        return;
                    }
                    AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> map = act.extra;
                            Log.d(TAG,"data=" + Utils.objectToJson(act));
                            String userName = SafeMap.transformTo(map, "userName", null);
                            String miniPath = SafeMap.transformTo(map, "miniPath", null);
                            String webpageUrl = SafeMap.transformTo(map, "webpageUrl", null);
                            int miniprogramType = SafeMap.transformTo(map, "miniprogramType", 0);
                            String title = SafeMap.transformTo(map, "title", null);
                            String from = SafeMap.transformTo(map, "from", null);
                            String imagePath = SafeMap.transformTo(map, "imagePath", null);
                            String description = SafeMap.transformTo(map, "description", null);
                            int disableForward = SafeMap.transformTo(map, "disableForward", 0);
                            boolean withShareTicket = (SafeMap.transformTo(map, "withShareTicket", 0) == 0 ? false : true);
                            // Set again here because this block can run after the earlier
                            // assignment.
                            isShareRequested = true;

                            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                            miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接
                            miniProgramObj.miniprogramType = miniprogramType;// 正式版:0，测试版:1，体验版:2
                            miniProgramObj.userName = userName;     // 小程序原始id
                            miniProgramObj.path = miniPath;            //小程序页面路径
                            miniProgramObj.disableforward = disableForward;
                            miniProgramObj.withShareTicket = withShareTicket;

                            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                            msg.title = title;                    // 小程序消息title
                            msg.description = description;               // 小程序消息desc
                            //获取图片路径加载
                            Log.d(TAG, "分享的图片路径="+imagePath);
                            // createScaledBitmap returns the source itself when it is already
                            // 150x150. Recycling only when the result is a different object keeps
                            // the thumbnail usable in that case.
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                            if (thumbBmp != bmp) {
                                bmp.recycle();
                            }
                            msg.thumbData = Utils.bmpToByteArray(thumbBmp, true); // 设置缩略图

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = "miniProgram" + System.currentTimeMillis();
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;// 目前支持会话

                            boolean isOk = wxAPI.sendReq(req);

                            if (!isOk) {
                                replyActionErrorToNative("native-wx-share-miniprogram-reply", act.getTag(), StrConst.ERROR_WECHAT_SHARE_MINI_PROGRAM, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_MINI_PROGRAM));
                                shareAction = null;
                            }
                        }
                    });

                    // Logged right after the UI work is posted, usually before that work has run.
                    Log.i(TAG, "图片下载",new Object[0]);
                }
            }.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same download-then-send flow as getNetOrBitmapMini, but for a web page share. It uses the
     * scene from extra and replies on "native-wx-share-url-reply".
     */
    private void getNetOrBitmap(final String imgUrl, final Action act){
        try{
            new Thread()
            {
               @Override
                public void run() {
                  super.run();
                  final  Bitmap bmp =  netToLoacalBitmap(imgUrl);
                  if (bmp == null) {
                      replyActionErrorToNative("native-wx-share-url-reply", act.getTag(), StrConst.ERROR_WECHAT_SHARE_IMG_NULL, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_IMG_NULL));
                      return;
                  }
                  AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                          Map<String, Object> map = act.extra;
                          String url = SafeMap.transformTo(map, "url", "");
                          String title = SafeMap.transformTo(map, "title", "");
                          String desc = SafeMap.transformTo(map, "desc", "");
                          String from = SafeMap.transformTo(map, "from", "");
                          int scene = SafeMap.transformTo(map, "scene", 0);
                          // As in the mini-program loader, the source is recycled only when
                          // scaling produced a new object.
                          Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                          if (thumbBmp != bmp) {
                              bmp.recycle();
                          }
                          if (thumbBmp != null) {
                              WXWebpageObject webPage = new WXWebpageObject();
                              webPage.webpageUrl = url;

                              WXMediaMessage msg = new WXMediaMessage(webPage);
                              msg.title = title;
                              msg.description = desc;
                              msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);
                              SendMessageToWX.Req req = new SendMessageToWX.Req();
                              req.transaction = "webpage" + System.currentTimeMillis();
                              req.message = msg;
                              req.scene = scene;

                              boolean isOk =  wxAPI.sendReq(req);
                              if (!isOk) {

                                  replyActionErrorToNative("native-wx-share-url-reply", act.getTag(), StrConst.ERROR_WECHAT_SHARE_IMG_FAILED, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_IMG_FAILED));
                              }
                          }
                      }
                  });

                    Log.i(TAG, "图片下载",new Object[0]);
                }
            }.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the payment analytics event. When payAction and its extra exist, it adds the order id
     * and amount, which default to "" and 0, and also sends a "native-applog-pay" action with tag
     * 1. Example: extra {orderId "A1", money 600}, state "payfail", callBack "err" gives pay_state
     * payfail, order_id A1, pay_amount 600, pay_type wxPay and pay_callback err.
     */
    private void sendWxPayEvent(String state, String callBack) {
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("pay_state", state);
        if (payAction != null && payAction.extra != null) {
            String orderId = SafeMap.transformTo(payAction.extra, "orderId", "");
            int money = SafeMap.transformTo(payAction.extra, "money", 0);
            eventParams.put("order_id", orderId);
            eventParams.put("pay_amount", money);
            HashMap<String, Object> map = new HashMap<>();
            map.put("money", money);
            map.put("type", "wechat");
            // The callers pass string literals, so this is true for the "paysuccess" call and
            // false for "payfail".
            map.put("state", state == "paysuccess"? true:false);
            map.put("orderId", orderId);
            replyActionToNative(new Action("native-applog-pay", 1, map));

        }
        eventParams.put("pay_type", "wxPay");
        // A null or empty callback message is left out of the event.
        if(!TextUtils.isEmpty(callBack)) {
            eventParams.put("pay_callback", callBack);
        }

        // Sent under the event name "sdk_c_pay", with null as the third argument.
        HTLogUtils.htLogEvent("sdk_c_pay", eventParams, null);
    }

}
