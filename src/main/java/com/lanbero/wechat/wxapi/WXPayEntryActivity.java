/*
 * Receives the payment result WeChat returns after a pay request, relays it to the native side
 * through WechatActionResponse and then closes itself. onCreate builds an IWXAPI from the
 * configured app id and passes the launch intent to it, which calls onResp. onNewIntent repeats
 * this for later intents on the same instance.
 */
package com.lanbero.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.wechat.WechatActionResponse;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";

    private static final String WECHAT = "weChat";
    private static final String PAY_TYPE = "payType";
    private static final String PAY_STATUS = "payStatus";

    /**
     * Set in onCreate only when the configured app id is non-null.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "微信支付被调用");
        String appId = AppSDK.getInstance().getAppSDKConfig().WeChatAppID;
        // Without an app id, the intent is not handled and only a log line is written.
        if (appId != null) {
            api = WXAPIFactory.createWXAPI(this, appId, false);
            try {
                Intent intent = getIntent();
                api.handleIntent(intent, this);
            } catch (Exception e) {
                Log.d(TAG, "微信支付错误:" + e.getMessage());
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "微信AppId为空");
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // This is logged before the type check, so every response, payment or not, appears in the
        // log.
        Log.d(TAG, "resp.errCode=" + resp.errCode + " " + resp.errStr + " " + resp.openId);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                // Success sends two replies in this order: a success on
                // "native-wechat-pay-result", then "native-pay-finish" with no data. Failures send
                // only the pay-result error.
                case BaseResp.ErrCode.ERR_OK:
                    WechatActionResponse.getInstance().replyActionNativeSuccess(
                            "native-wechat-pay-result", 0);
                    WechatActionResponse.getInstance().replyActionToNative(
                            "native-pay-finish", 0, null);
                    break;
                // User cancel gets its own error. Every other code, such as ERR_COMM or
                // ERR_SENT_FAILED, falls to ERROR_PAY_OTHER.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    WechatActionResponse.getInstance().replyActionErrorToNative(
                            "native-wechat-pay-result",
                            0, StrConst.ERROR_PAY_CANCEL,
                            StrUtils.getString(StrConst.ERROR_PAY_CANCEL));
                    break;

                default:
                    WechatActionResponse.getInstance().replyActionErrorToNative(
                            "native-wechat-pay-result",
                            0, StrConst.ERROR_PAY_OTHER,
                            StrUtils.getString(StrConst.ERROR_PAY_OTHER));
                    break;
            }
        }
        // Responses of any other command type are not relayed, but they still close the activity.
        finish();
    }
}
