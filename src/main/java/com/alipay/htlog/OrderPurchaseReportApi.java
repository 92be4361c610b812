/*
 * Reports an order to the SDK server. When the answer enables callbacks, it forwards the purchase
 * to AppLog through GameReportHelper and then sends a follow-up through OrderPurchaseUpdateApi.
 * The constructor snapshots the order data and device IDs into the request body. It also keeps
 * type, money, orderId and state in fields so the response callback can reuse them. Every
 * successful response is also logged as an sdk_event_toutiao event with its outcome.
 */
package com.alipay.htlog;

import android.text.TextUtils;

import com.bytedance.applog.GameReportHelper;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.AppLogBean;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;

/**
 * 描述：上报订单购买事件
 *
 */
public class OrderPurchaseReportApi implements IRequestServer, IRequestApi {
    /**
     * Request body, built once and keyed by gameId, channel, packageName, orderId, state, money,
     * an optional uniqueId, device IDs and oaid.
     */
    public HashMap<String, Object> params;
    /**
     * Amount given by the caller; it is used in the purchase event when the server returns zero
     * and is always passed on to the follow-up request.
     */
    public int money = 0;
    public String orderId = "";
    public String type = "";
    public boolean state = false;
    /**
     * Is becomes both the state field and the state entry of the body.
     */
    public OrderPurchaseReportApi(String type, int money ,String orderId, boolean Is) {
        params = new HashMap<>();
        this.money = money;
        this.state = Is;
        this.type = type;
        this.orderId = orderId;
        params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        params.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        params.put("orderId", orderId);
        params.put("state", Is);
        CombSdkInfo sdk = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        String uniqueId = null;
        if (sdk != null) {
            uniqueId = sdk.getUniqueId();
        }
        // uniqueId is added only when non-empty.
        if (!TextUtils.isEmpty(uniqueId))
            params.put("uniqueId", uniqueId);
        params.put("money",money);
        // Device ID entries are merged after money, so a same-named key from that map would
        // replace it; oaid is written last and always comes from the config.
        params.putAll(Utils.getUniqueIDsMap(AppSDK.getInstance().getActContext()));
        params.put("oaid",AppSDK.getInstance().getAppSDKConfig().OAID);
    }

    @Override
    public String getApi() {
        return ServerPaths.PURCHASE_REPORT_API;
    }

    @Override
    public String getHost() {
        // An env of 1 means the test host; any other value means release.
        return AppSDK.getInstance().getAppSDKConfig().env == 1 ? ServerPaths.TEST_HOST : ServerPaths.RELEASE_HOST;
    }

    public void sendReport() {
        // With no AppLog key configured nothing is sent; unlike AppLogInitApi, there is no check
        // that AppLog has been started.
        if (TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().AppLogKey))
            return;
        AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                        .api(OrderPurchaseReportApi.this)
                        .json(params)
                        .request(new OnHttpListener<AppLogBean>() {
                            @Override
                            public void onSucceed(AppLogBean result) {
                                if (result != null && result.getData() != null &&
                                        result.getData().isCallback()) {
                                    // Worked through: a server money of 0 uses the caller's money
                                    // unchanged, while any other value is passed through
                                    // Utils.handleMoney and that result is reported instead.
                                    int money = result.getData().getMoney();
                                    int monetTmp = money;
                                    if(money != 0){
                                        monetTmp = Utils.handleMoney(money);
                                    }else{
                                        monetTmp = OrderPurchaseReportApi.this.money;
                                    }
                                    // Passes the fixed "type" and "num" labels, a count of 1, the
                                    // order type, the "¥" currency label, the state flag and the
                                    // chosen amount.
                                    GameReportHelper.onEventPurchase("type", OrderPurchaseReportApi.this.orderId,
                                            "num", 1, OrderPurchaseReportApi.this.type, "¥", OrderPurchaseReportApi.this.state, monetTmp);

                                    // The follow-up gets the caller's original money, not the
                                    // server-adjusted amount computed above.
                                    new OrderPurchaseUpdateApi(OrderPurchaseReportApi.this.type,OrderPurchaseReportApi.this.money, OrderPurchaseReportApi.this.orderId, OrderPurchaseReportApi.this.state).sendReport();
                                }
                                HashMap<String, Object> eventParams = new HashMap<>();
                                eventParams.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
                                // result is true only when the server answered with callbacks
                                // enabled, matching the branch above.
                                eventParams.put("result", result != null && result.getData() != null &&
                                        result.getData().isCallback());
                                // The event is tagged from register, and money here is the
                                // caller's amount.
                                eventParams.put("from", "register");
                                eventParams.put("state", OrderPurchaseReportApi.this.state);
                                eventParams.put("money", OrderPurchaseReportApi.this.money);
                                eventParams.put("orderId", OrderPurchaseReportApi.this.orderId);
                                eventParams.putAll(Utils.getUniqueIDsMap(
                                        AppSDK.getInstance().getActContext()));
                                HTLogUtils.htLogEvent("sdk_event_toutiao", eventParams, null);
                            }

                            @Override
                            public void onFail(Exception e) {

                            }
                        });
            }
        });
    }
}
