/*
 * Connects native-side Alipay requests to the Alipay SDK. registerAction subscribes the shared
 * instance to two native action names in ActionCenter, and onNativeAction sends each one to its
 * handler. startPay reads the order string from the action's extras and runs the blocking payV2
 * call on a new thread. It then maps the returned status string to success replies or to one error
 * reply that carries a StrConst code and a localized tip. Each mapped outcome first passes through
 * trackPayEvent, which logs an analytics event and, when extras exist, sends a pay log action to
 * native.
 */
package com.lanbero.alipay;

import android.text.TextUtils;

import com.alipay.cc.PayResult;
import com.alipay.sdk.app.PayTask;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.util.HashMap;
import java.util.Map;

public class AliPayActionResponse extends ActionResponse {
    private static final String TAG = "AliPayActionResponse";

    public AliPayActionResponse() throws ActionResponse.SingletonException {
    }

    @Override
    public void onAction(Action act) {
        switch (act.action) {
            case "aaa":
                break;
            default:
        }
    }

    /**
     * Static hook that lets other classes record a pay state through this instance's private
     * trackPayEvent; ali must be non-null or the call throws NullPointerException.
     */
    public static void reportPayState(AliPayActionResponse ali, String state, Action act, String str) {
        ali.trackPayEvent(state, act, str);
    }

    /**
     * Returns the instance held by ActionResponse.getInstance; any exception is swallowed, and the
     * method then returns null.
     */
    public static AliPayActionResponse getInstance() {
        AliPayActionResponse aliPayActionResponse = null;
        try {
            aliPayActionResponse = ActionResponse.getInstance(AliPayActionResponse.class);
        } catch (Exception e) {

        }
        return aliPayActionResponse;
    }

    /**
     * Status strings matched against PayResult.getResultStatus() in startPay; several of them
     * share one error code there.
     */
    private static final String RESULT_SUCCESS = "9000";
    private static final String RESULT_FAILED = "4000";
    private static final String RESULT_CANCELLED = "6001";
    private static final String RESULT_NETWORK_ERROR = "6002";
    private static final String RESULT_PROCESSING = "8000";
    private static final String RESULT_UNKNOWN = "6004";
    private static final String RESULT_REPEATED = "5000";
    private static final String RESULT_CONNECTION_ERROR = "6006";

    /**
     * 处理Native层的来的信息
     */
    @Override
    public void onNativeAction(Action act) {
        switch (act.action) {
            case "native-alipay-support-req":
                // Answers the support query with 0 right away, without checking anything on the
                // device.
                replyActionNativeSuccess("native-alipay-support-reply", 0);
                break;

            case "native-alipay-req":
                startPay(act);
                break;

            default:
                break;
        }
    }

    /**
     * 添加处理的响应Action
     */
    @Override
    public void registerAction() {
        // Both names route to the same instance, and onNativeAction tells them apart by
        // act.action.
        AliPayActionResponse aliPayActionResponse = AliPayActionResponse.getInstance();
        ActionCenter.getInstance().addAction("native-alipay-support-req", aliPayActionResponse);
        ActionCenter.getInstance().addAction("native-alipay-req", aliPayActionResponse);
    }


    private void startPay(Action act) {
        Map<String, Object> extra = act.extra;
        // With no extras the request ends here, with no reply sent and no event tracked.
        if (extra == null) {
            return;
        }

        try {
            // A missing or empty orderInfo (default "") fails on the calling thread with a payfail
            // event and an error reply, before any thread is started.
            String orderInfo = SafeMap.transformTo(extra, "orderInfo", "");

            if (TextUtils.isEmpty(orderInfo)) {
                String tips = StrUtils.getString(StrConst.ERROR_ALIPAY_ORDER_PAY_FAIL);
                trackPayEvent("payfail", act, tips);
                replyActionErrorToNative("native-alipay-reply", act.getTag(), StrConst.ERROR_ALIPAY_ORDER_PAY_FAIL, tips);
                return;
            }

            // payV2 blocks until the Alipay flow ends, so it runs on its own thread; every reply
            // below is therefore sent from that worker thread rather than from the caller's.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(AppSDK.getInstance().getActContext());
                    Map<String, String> resultAlipay = alipay.payV2(orderInfo, true);
                    Log.i(TAG, resultAlipay.toString(), new Object[0]);

                    PayResult alipayResult = new PayResult(resultAlipay);
                    // 获取交易信息
                    String s = alipayResult.getResult();
                    Log.i(TAG, "resultInfo: " + s, new Object[0]);
                    String resultStatus = alipayResult.getResultStatus();
                    alipayResult.getMemo();
                    Log.d(TAG, "resultStatus = " + resultStatus);

                    // 根据返回状态进行处理
                    switch (resultStatus) {
                        // 判断resultStatus 为9000, 则代表支付成功
                        case RESULT_SUCCESS:
                            // Success sends two replies keyed by the request tag: the
                            // Alipay-specific reply and a generic pay-finish notice.
                            trackPayEvent("paysuccess", act, null);
                            replyActionNativeSuccess("native-alipay-reply", act.getTag());
                            replyActionNativeSuccess("native-pay-finish", act.getTag(), null);
                            break;
                        case RESULT_FAILED: {
                            String tips = StrUtils.getString(StrConst.ERROR_ALIPAY_ORDER_FAIL);
                            trackPayEvent("payfail", act, tips);
                            replyActionErrorToNative("native-alipay-reply", act.getTag(), StrConst.ERROR_ALIPAY_ORDER_FAIL, tips);
                            break;
                        }
                        case RESULT_REPEATED: {
                            String tips = StrUtils.getString(StrConst.ERROR_ALIPAY_REPEAT_REQUEST);
                            trackPayEvent("payfail", act, tips);
                            replyActionErrorToNative("native-alipay-reply", act.getTag(), StrConst.ERROR_ALIPAY_REPEAT_REQUEST, tips);
                            break;
                        }
                        case RESULT_CANCELLED: {
                            String tips = StrUtils.getString(StrConst.ERROR_ALIPAY_USER_CANCEL);
                            trackPayEvent("payfail", act, tips);
                            replyActionErrorToNative("native-alipay-reply", act.getTag(), StrConst.ERROR_ALIPAY_USER_CANCEL, tips);
                            break;
                        }
                        case RESULT_NETWORK_ERROR: {
                            String tips = StrUtils.getString(StrConst.ERROR_ALIPAY_NET_ERROR);
                            trackPayEvent("payfail", act, tips);
                            replyActionErrorToNative("native-alipay-reply", act.getTag(), StrConst.ERROR_ALIPAY_NET_ERROR, tips);
                            break;
                        }
                        // These three statuses are not reported as success; they share the
                        // ERROR_ALIPAY_UNKNOWN reply, so a status of "8000" ends up here.
                        case RESULT_PROCESSING:
                        case RESULT_UNKNOWN:
                        case RESULT_CONNECTION_ERROR: {
                            String tips = StrUtils.getString(StrConst.ERROR_ALIPAY_UNKNOWN);
                            trackPayEvent("payfail", act, tips);
                            replyActionErrorToNative("native-alipay-reply", act.getTag(), StrConst.ERROR_ALIPAY_UNKNOWN, tips);
                            break;
                        }
                        // 其它状态返回
                        default: {
                            // Unlisted statuses add the raw code to the tip, so status "7000"
                            // gives the ERROR_ALIPAY_OTHER text followed by "| 支付宝错误代码7000".
                            String tips = StrUtils.getString(StrConst.ERROR_ALIPAY_OTHER) + "| 支付宝错误代码" + resultStatus;
                            trackPayEvent("payfail", act, tips);
                            replyActionErrorToNative("native-alipay-reply", act.getTag(), StrConst.ERROR_ALIPAY_OTHER, tips);
                            break;
                        }
                    }
                }

            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception ex) {
            // Only exceptions thrown before the thread starts reach this block; nothing thrown
            // inside run() is caught here, and this path tracks no pay event.
            replyActionErrorToNative("native-alipay-reply", act.getTag(), StrConst.ERROR_ALIPAY_FAIL, StrUtils.getString(StrConst.ERROR_ALIPAY_FAIL));
        }
    }

    /**
     * Builds the sdk_c_pay analytics payload from the state, the order fields in the action's
     * extras and the optional callback text.
     */
    private void trackPayEvent(String state, Action payAction, String callBack) {
        HashMap<String, Object> payState = new HashMap<>();
        payState.put("pay_state", state);

        if (payAction != null && payAction.extra != null) {
            // orderId and money fall back to "" and 0 when missing from the extras.
            String orderId = SafeMap.transformTo(payAction.extra, "orderId", "");
            int money = SafeMap.transformTo(payAction.extra, "money", 0);
            payState.put("order_id", orderId);
            payState.put("pay_amount", money);

            HashMap<String, Object> pay = new HashMap<>();
            pay.put("money", money);
            pay.put("type", "aliPay");
            pay.put("state", state == "paysuccess");
            pay.put("orderId", orderId);
            // Sends a native-applog-pay action with type aliPay and a boolean success flag, in
            // addition to the analytics event below.
            Action logAction = new Action("native-applog-pay", 1, pay);
            replyActionToNative(logAction);
        }
        payState.put("pay_type", "aliPay");

        // The tip text is attached only for failures that pass one; success calls pass null, so
        // they carry no pay_callback.
        if (!TextUtils.isEmpty(callBack)) {
            payState.put("pay_callback", callBack);
        }

        // Logged on every call; if the action or its extras are null, only pay_state, pay_type and
        // possibly pay_callback are sent.
        HTLogUtils.htLogEvent("sdk_c_pay", payState, null);
    }

}
