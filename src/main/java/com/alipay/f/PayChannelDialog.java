/*
 * Shows a dialog with the amount and order id, and offers WeChat and Alipay buttons only for the
 * types in the pay configuration. Tapping a button posts a create-order request. On a zero error
 * code with data, pay builds a request for that channel, carrying the caller's tag, and dispatches
 * it to the native responders. The close icon, a server error or a network failure instead
 * dispatches native-create-pay-reply with an error meta. The ordering flag blocks a second order
 * while one is pending, and only a failure clears it.
 */
package com.alipay.f;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.R;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.PayOrderData;
import com.lanbero.gamesdk.common.beans.WxPayInfo;
import com.lanbero.gamesdk.common.config.PayConfig;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付方式选择框：按支付配置显示微信、支付宝，选择后创建订单并发起支付；
 * 结果由各支付模块回复，关闭或下单失败以 native-create-pay-reply 回复
 */
public class PayChannelDialog extends Dialog {
    /**
     * The request that opened the dialog. Its tag is copied into every reply and pay request, and
     * its extra supplies the money value.
     */
    private final Action action;
    private final String orderId;
    private final String amount;
    /**
     * Set on the first tap and cleared only when the order request fails. After a successful order
     * it stays true, so later taps do nothing.
     */
    private boolean ordering = false;

    public PayChannelDialog(Action action, String orderId, String amount) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        this.action = action;
        this.orderId = orderId;
        this.amount = amount;
        // Back and outside taps are disabled, so the close icon is the exit the dialog wires up,
        // and it reports a user-close error.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_dialog);
        ((TextView) findViewById(R.id.amountText)).setText("¥" + amount);
        ((TextView) findViewById(R.id.orderText)).setText(orderId);
        // A null pay list hides both buttons, because setupChannel checks for null before calling
        // contains.
        List<String> payList = AppSDK.getInstance().getPayConfig().getPayList();
        setupChannel(R.id.wxPayBtn, PayConfig.PAY_TYPE_WECHAT, payList);
        setupChannel(R.id.aliPayBtn, PayConfig.PAY_TYPE_ALIPAY, payList);
        findViewById(R.id.closeImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyError(StrConst.ERROR_USER_CLOSE, StrUtils.getString(StrConst.ERROR_USER_CLOSE));
            }
        });
    }

    private void setupChannel(int viewId, final String payType, List<String> payList) {
        View view = findViewById(viewId);
        // Visibility is the only difference between the two buttons; payType is captured as final
        // so each button orders its own channel.
        view.setVisibility(payList != null && payList.contains(payType) ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder(payType);
            }
        });
    }

    private void createOrder(final String payType) {
        // Stops double taps: a tap while an order is in flight or already placed returns here.
        if (ordering) {
            return;
        }
        ordering = true;
        // The cached SDK info may be absent; in that case uniqueId is left out of the request
        // body.
        CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        map.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
        map.put("system", "android");
        if (sdkInfo != null) {
            map.put("uniqueId", sdkInfo.getUniqueId());
        }
        map.put("orderId", orderId);
        map.put("platType", payType);
        map.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new CreatePayOrderApi())
                .json(Utils.mapToJson(map))
                .request(new OnHttpListener<HttpData<PayOrderData>>() {
                    @Override
                    public void onSucceed(HttpData<PayOrderData> result) {
                        // A missing meta, a non-zero errCode or missing data each count as
                        // failure. The reply uses the server's code and message when meta exists,
                        // otherwise the generic pay error.
                        if (result.getMeta() == null || result.getMeta().getErrCode() != 0 || result.getData() == null) {
                            ordering = false;
                            replyError(result.getMeta() != null ? result.getMeta().getErrCode() : StrConst.ERROR_PAY_OTHER,
                                    result.getMeta() != null ? result.getMeta().getMessage() : StrUtils.getString(StrConst.ERROR_PAY_OTHER));
                        } else {
                            // ordering is not reset on this path, so after a pay request is
                            // dispatched the dialog places no second order.
                            pay(payType, result.getData());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Clearing the flag lets the user tap a channel again after a network
                        // failure.
                        ordering = false;
                        replyError(StrConst.ERROR_CREATE_ORDER_FAIL, StrUtils.getString(StrConst.ERROR_CREATE_ORDER_FAIL));
                    }
                });
    }

    private void pay(String payType, PayOrderData order) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("orderId", orderId);
        // money comes from the original request's extra, not from the amount shown; if extra has
        // no money key the value is null.
        extra.put("money", action.extra.get("money"));
        Action payAction;
        // Any payType other than WeChat takes the Alipay branch, with the server's Alipay order
        // string passed as orderInfo.
        if (PayConfig.PAY_TYPE_WECHAT.equals(payType)) {
            WxPayInfo info = order.getWxPayInfo();
            extra.put("app_id", info.getAppId());
            extra.put("partnerId", info.getPartnerId());
            extra.put("prepayId", info.getPrepayId());
            extra.put("nonce_str", info.getNonceStr());
            extra.put("timestamp", info.getTimeStamp());
            extra.put("package", info.getPackageValue());
            extra.put("sign", info.getSign());
            payAction = new Action("native-wechat-pay-req", action.getTag(), extra);
        } else {
            extra.put("orderInfo", order.getAliPayInfo());
            payAction = new Action("native-alipay-req", action.getTag(), extra);
        }
        ActionCenter.getInstance().dispatchActionToNatvieResponses(payAction);
    }

    /**
     * Error replies carry the caller's tag so the responder can route them back; only the meta is
     * attached.
     */
    private void replyError(int errCode, String errMsg) {
        Action reply = new Action("native-create-pay-reply", action.getTag());
        reply.meta = new Action.ActionMeta(errCode, errMsg);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(reply);
    }
}
