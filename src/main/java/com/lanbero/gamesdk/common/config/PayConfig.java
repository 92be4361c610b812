/*
 * Keeps the server's list of pay types and a local map of which types the app supports, and merges
 * them on demand. requestPayConfig fetches the list and stores it only when it is non-empty.
 * addSupport records a flag for each type, and getPayList walks the server list in order and keeps
 * the types flagged true.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.PayConfigData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.api.PayConfigApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayConfig {

    public static final String PAY_TYPE_WECHAT = "wxPay";
    public static final String PAY_TYPE_ALIPAY = "aliPay";
    public static final String PAY_TYPE_OPPO = "oppoPay";
    public static final String PAY_TYPE_VIVO = "vivoPay";
    public static final String PAY_TYPE_XIAOMI = "xiaomiPay";
    public static final String PAY_TYPE_IOS = "iosInApp";
    public static final String PAY_TYPE_PAYPAL = "paypal";
    public static final String PAY_TYPE_GOOGLE = "googlePay";
    public static final String PAY_TYPE_YYB = "yybPay";


    private static final String TAG = "PayConfig";

    private final HashMap<String, Boolean> isSupport = new HashMap<>();
    private List<String> payList = null;

    /**
     * A later call for the same type overwrites the earlier flag.
     */
    public void addSupport(String payType, boolean isSupport) {
        this.isSupport.put(payType, isSupport);
    }

    /**
     * Builds a fresh list on each call and returns null, not an empty list, when no support is
     * recorded or no server list is held. Example: server list [wxPay, aliPay, paypal] with aliPay
     * true and wxPay false gives [aliPay].
     */
    public ArrayList<String> getPayList() {
        ArrayList<String> tempList = null;
        if (isSupport.size() > 0 && payList != null && payList.size() > 0) {
            tempList = new ArrayList<>();
            for (String payType : payList) {
                Boolean isSup = isSupport.get(payType);
                if (isSup != null && isSup) {
                    tempList.add(payType);
                }
            }
        }
        return tempList;
    }


    public void requestPayConfig() {
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .api(new PayConfigApi())
                .request(new OnHttpListener<PayConfigData>() {

                    @Override
                    public void onSucceed(PayConfigData result) {
                        // Empty or missing data keeps the previous list, which is null before any
                        // success.
                        if (result != null && result.getData() != null && result.getData().size() > 0) {
                            payList = result.getData();
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failure is only logged; payList keeps its previous value.
                        Log.d(TAG, "Error=" + e.getMessage());
                    }
                });
    }
}
