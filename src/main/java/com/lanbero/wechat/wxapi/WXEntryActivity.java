/*
 * Receives the result WeChat sends back after a login, share or mini-program request and relays it
 * to the native side through WechatActionResponse under a fixed action name. A new or re-delivered
 * intent is passed to IWXAPI, which calls back into onResp. onResp replies and then finishes the
 * activity, so the activity does not stay open after handling a response. A failed login is also
 * reported as an "sdk_loginfail" event with a readable label from getLoginResult.
 */
package com.lanbero.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.wechat.WechatActionResponse;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    /**
     * Created in onCreate from the app id in the SDK config and reused by onNewIntent for later
     * deliveries.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppSDK.getInstance().getAppSDKConfig().WeChatAppID, false);
        // handleIntent parses the intent and dispatches it to onReq or onResp. An exception is
        // only printed, so the activity finishes only if onResp was reached.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery before the SDK parses it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {

    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        // 微信登录
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The cast is valid because the type check above matched a login response. Only its
            // code is read, and only on success.
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // On success the reply carries the auth code. Each other outcome below sends
                    // an error on the same action name, so each login response produces one reply.
                    Map<String, Object> map = new HashMap<>();
                    map.put("code", authResp.code);
                    map.put("tp", "app-we");
                    WechatActionResponse.getInstance().replyActionToNative(
                            "native-reply-we-entry-getcode", 0, map);
                    break;
                // ERR_BAN is reported as an Android signature error. Every other non-OK code,
                // including user cancel, falls into the get-code error.
                case BaseResp.ErrCode.ERR_BAN:
                    WechatActionResponse.getInstance().replyActionErrorToNative(
                            "native-reply-we-entry-getcode",
                            0, StrConst.ERROR_ANDROID_SIGN_ERROR,
                            StrUtils.getString(StrConst.ERROR_ANDROID_SIGN_ERROR)
                    );
                    break;
                default:
                    WechatActionResponse.getInstance().replyActionErrorToNative(
                            "native-reply-we-entry-getcode",
                            0, StrConst.ERROR_WCHAT_GET_CODE,
                            StrUtils.getString(StrConst.ERROR_WCHAT_GET_CODE)
                    );
                    break;
            }

            // 登录失败时上报事件
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                HashMap<String, Object> map = new HashMap<>(4);
                map.put("login_type", "app_wechat");
                map.put("login_callback", getLoginResult(resp.errCode));
                HTLogUtils.htLogEvent("sdk_loginfail", map, null);
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            Log.d(TAG, "resp.errCode =" + resp.errCode);
            // Cancel, denied and send-failed each get their own error constant. OK replies success
            // with no data, and any other code gets the generic share error.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    WechatActionResponse.getInstance().replyActionErrorToNative(
                            "native-reply-we-entry-share",
                            0, StrConst.ERROR_WECHAT_SHARE_CANCEL,
                            StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_CANCEL)
                    );
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    WechatActionResponse.getInstance().replyActionErrorToNative(
                            "native-reply-we-entry-share",
                            0, StrConst.ERROR_WECHAT_SHARE_REJECT,
                            StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_REJECT)
                    );
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    WechatActionResponse.getInstance().replyActionErrorToNative(
                            "native-reply-we-entry-share",
                            0, StrConst.ERROR_WECHAT_SHARE_POST_FAILED,
                            StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_POST_FAILED)
                    );
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    WechatActionResponse.getInstance().replyActionNativeSuccess(
                            "native-reply-we-entry-share",
                            0, null
                    );
                    break;
                default:
                    WechatActionResponse.getInstance().replyActionErrorToNative(
                            "native-reply-we-entry-share",
                            0, StrConst.ERROR_WECHAT_SHARE_FAILED,
                            StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_FAILED)
                    );
                    break;
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // A mini-program result is only logged; nothing is relayed to the native side.
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            Log.d(TAG, "launchMiniProResp" + launchMiniProResp.extMsg);
        }
        // The activity finishes whatever the response type, including types not handled above.
        finish();
    }

    /**
     * Turns an error code into the label sent as login_callback by checking each known code in
     * turn. A code not listed here yields an empty string.
     */
    private String getLoginResult(int type) {
        if (type == BaseResp.ErrCode.ERR_OK) {
            return "OK";
        }
        if (type == BaseResp.ErrCode.ERR_COMM) {
            return "COMM";
        }
        if (type == BaseResp.ErrCode.ERR_USER_CANCEL) {
            return "USER_CANCEL";
        }
        if (type == BaseResp.ErrCode.ERR_SENT_FAILED) {
            return "SENT_FAILED";
        }
        if (type == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            return "AUTH_DENIED";
        }
        if (type == BaseResp.ErrCode.ERR_UNSUPPORT) {
            return "UNSUPPORTED";
        }
        if (type == BaseResp.ErrCode.ERR_BAN) {
            return "BAN";
        }
        return "";
    }

}
