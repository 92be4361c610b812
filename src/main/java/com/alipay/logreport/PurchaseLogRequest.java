/*
 * Sends a purchase to PURCHASE_API on the host chosen by env. When the response asks for a
 * callback, it records the purchase through GameReportHelper and then starts a
 * PurchaseEventRequest for the same order. The constructor copies order, amount, state and device
 * fields into params, so the request body holds the values from construction time. Every
 * successful response also produces one HTLogUtils summary event, and failures produce nothing.
 */
package com.alipay.logreport;

import android.text.TextUtils;

import com.bytedance.applog.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.AppLogBean;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;

public class PurchaseLogRequest implements IRequestServer, IRequestApi {

    public HashMap<String, Object> params;
    public int money = 0;
    public String orderId = "";
    public String purchaseType = "";
    public boolean state = false;

    /**
     * orderId, state and money are kept both as fields, which the callbacks read, and as map
     * entries sent in the body.
     */
    public PurchaseLogRequest(String type, int money, String orderId, boolean state) {
        params = new HashMap<>();
        this.money = money;
        this.state = state;
        this.purchaseType = type;
        this.orderId = orderId;
        params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        params.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        params.put("orderId", orderId);
        params.put("state", state);
        String uniqueId = null;
        CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        if(sdkInfo != null) {
            uniqueId = sdkInfo.getUniqueId();
        }
        if(!TextUtils.isEmpty(uniqueId)){
            params.put("uniqueId", uniqueId);
        }
        params.put("money", money);
        params.putAll(Utils.getUniqueIDsMap(AppSDK.getInstance().getActContext()));
        params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        params.put("bytedanceChannel", HumeSDK.getChannel(AppSDK.getInstance().getActContext()));
    }

    public void sendPurchaseLog() {
        // Without an AppLog key no request is sent, so neither the chained event nor the summary
        // happens.
        if (TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().AppLogKey)) {
            return;
        }
        AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PostRequest postRequest = EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(PurchaseLogRequest.this);
                postRequest.json(params).request(new OnHttpListener<AppLogBean>() {
                    @Override
                    public void onSucceed(AppLogBean result) {
                        // All three checks must pass; a null result or null data skips both the
                        // purchase record and the chained request.
                        if (result != null && result.getData() != null && result.getData().isCallback()) {
                            int money_result = result.getData().getMoney();
                            // Unlike PurchaseEventRequest, this leaves the field unchanged: with
                            // money 600 and a server amount of 0 it records 600, while a non-zero
                            // server amount records the Utils.handleMoney result and money stays
                            // 600.
                            int purchaseMoney = money_result != 0 ? Utils.handleMoney(money_result) : money;
                            // The chained PurchaseEventRequest after this call is built from the
                            // constructor's money, not purchaseMoney, and makes its own request
                            // and summary event.
                            GameReportHelper.onEventPurchase("type", orderId,
                                    "num", 1, purchaseType, "¥", state, purchaseMoney);
                            // 发送充值事件数据
                            new PurchaseEventRequest(PurchaseLogRequest.this.purchaseType, money, orderId, state).sendPurchaseEvent();
                        }

                        // Summary for every successful response, carrying the constructor's money
                        // and result false when no callback was requested.
                        HashMap report_map = new HashMap<>();
                        report_map.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
                        report_map.put("result", result != null && result.getData() != null && result.getData().isCallback() ? true : false);
                        report_map.put("from", "register");
                        report_map.put("state", state);
                        report_map.put("money", money);
                        report_map.put("orderId", orderId);
                        report_map.putAll(Utils.getUniqueIDsMap(AppSDK.getInstance().getActContext()));
                        HTLogUtils.htLogEvent("sdk_event_toutiao", report_map, null);
                    }

                    // A failed request is silent: there is no record, no chained request and no
                    // summary.
                    @Override
                    public void onFail(Exception e) {

                    }
                });
            }
        });

    }

    @Override
    public String getApi() {
        return AppLogApi.PURCHASE_API;
    }

    @Override
    public String getHost() {
        // Only env 1 selects the test host; other values select release.
        if (AppSDK.getInstance().getAppSDKConfig().env == 1) {
            return AppLogApi.TEST_HOST;
        } else {
            return AppLogApi.RELEASE_HOST;
        }
    }
}
