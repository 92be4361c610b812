/*
 * Decides which login types the SDK offers and in what order. initLoginConfig marks types as
 * supported, from configured app IDs and from channel classes found on the classpath. It then
 * seeds a default order and asks the user center server for the real one. The reply is filtered
 * through the support map into orderList, which getLoginTypeFromConfig reads through the AppSDK
 * singleton to resolve a requested type. The map must be filled before the reply arrives, and game
 * init is answered as a success whether or not the request works.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.LoginConfigData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.request.api.GetLoginConfigApi;
import com.lanbero.gamesdk.common.sdk.SDKActionResponse;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginConfig {
    private static final String TAG = "LoginConfig";
    public static final String VISITOR_LOGIN = "app-visitor";
    public static final String QQ_LOGIN = "app-qq";
    public static final String WECHAT_LOGIN = "app-we";
    public static final String MOBILE_LOGIN = "app-mobile";
    public static final String OPPO_LOGIN = "app-oppo";
    public static final String VIVO_LOGIN = "app-vivo";
    public static final String XIAOMI_LOGIN = "app-xiaomi";
    public static final String GOOGLE_LOGIN = "app-google";
    public static final String CONFIG_LOGIN = "order-by-config";
    public static final String ONEKEY_LOGIN = "app-one-key-mobile";


    /**
     * Resolves a requested login type against the current order; loginType must not be null
     * because equals is called on it. With order [app-we, app-one-key-mobile], app-qq becomes
     * app-we, app-we stays app-we, and order-by-config becomes app-we.
     */
    public static String getLoginTypeFromConfig(String loginType) {
        String type = loginType;
        ArrayList<String> arr = AppSDK.getInstance().getLoginConfig().getLoginOrderConfig();
        if (loginType.equals(LoginConfig.MOBILE_LOGIN)) {
            type = LoginConfig.MOBILE_LOGIN;
        } else if (loginType.equals(LoginConfig.CONFIG_LOGIN)) {
            if (arr != null && arr.size() > 0) {
                String loginOrder = arr.get(0);
                if (loginOrder != null) {
                    // A first entry of one-key login is used only once SDKConfig.isOneKeyInited is
                    // true; before that the mobile type is returned instead, so order
                    // [app-one-key-mobile] yields app-mobile.
                    if (AppSDK.getInstance().getSdkConfig().isOneKeyInited || !loginOrder.equals(LoginConfig.ONEKEY_LOGIN)) {
                        type = loginOrder;
                    } else {
                        type = LoginConfig.MOBILE_LOGIN;
                    }
                }
            }
        } else if (arr != null && !arr.contains(loginType) && arr.size() > 0) {
            type = arr.get(0);
        }

        return type;
    }

    /**
     * Login types this device can offer; entries are only ever added, never removed, and every
     * stored value is true.
     */
    private final HashMap<String, Boolean> isSupport = new HashMap<>();
    public ArrayList<String> getLoginOrderConfig() {
        return orderList;
    }
    /**
     * Supported types in display order; the default set by initLoginConfig is replaced when the
     * server returns a non-empty list.
     */
    private final ArrayList<String> orderList = new ArrayList<>();
    /**
     * The server's raw list, including types that have no support entry.
     */
    private final ArrayList<String> mNetWorkLoginList = new ArrayList<>();

    private boolean dialogHiddenClose = false;
    private boolean showBack = true;
    private boolean showOtherLoginView = true;
    private int countDownSMS = 60; // 短信验证码的频率秒数

    public int getCountDownSMS() {
        return countDownSMS;
    }

    /**
     * Serialises the raw server list, so unsupported types appear here but not in
     * getLoginOrderConfig.
     */
    public String getNetWorkLoginList() {
        return Utils.objectToJson(mNetWorkLoginList);
    }

    public String getPrivacyAgreementUrl(){
        String url = null;
        // Test and dev share the test page; any other env value leaves the URL null, and
        // getUserAgreementUrl follows the same rule.
        if (AppSDK.getInstance().getAppSDKConfig().env == AppSDKConfig.AppEnv_Product){
            url =  "https://policy.gamestudio.example/gmv2-privacy-policy/#/?gameId=" + AppSDK.getInstance().getAppSDKConfig().GameID;
        }else if (AppSDK.getInstance().getAppSDKConfig().env == AppSDKConfig.AppEnv_Test||AppSDK.getInstance().getAppSDKConfig().env == AppSDKConfig.AppEnv_Dev){
            url = "https://policy.gamestudio.example/gmv2-privacy-policy/test/#/?gameId=" + AppSDK.getInstance().getAppSDKConfig().GameID;
        }
        return url;
    }

    public String getUserAgreementUrl(){
        String url = null;
        if (AppSDK.getInstance().getAppSDKConfig().env == AppSDKConfig.AppEnv_Product){
            url =  "https://policy.gamestudio.example/gmv2-user-policy/#/?gameId=" + AppSDK.getInstance().getAppSDKConfig().GameID;
        }else if (AppSDK.getInstance().getAppSDKConfig().env == AppSDKConfig.AppEnv_Test||AppSDK.getInstance().getAppSDKConfig().env == AppSDKConfig.AppEnv_Dev){
            url = "https://policy.gamestudio.example/gmv2-user-policy/test/#/?gameId=" + AppSDK.getInstance().getAppSDKConfig().GameID;
        }
        return url;
    }

    public void initLoginConfig(Action act, Map<String, Object> returnData) {
        final boolean isSupport_Support = true;
        isSupport.put(VISITOR_LOGIN, isSupport_Support);
        Log.d(TAG,"支持游客登录");
        // Only a null ID is excluded; an empty string still marks the login as supported.
        if (AppSDK.getInstance().getAppSDKConfig().QQAppID != null) {
            isSupport.put(QQ_LOGIN, isSupport_Support);
            Log.d(TAG,"支持QQ登录");
        }
        if (AppSDK.getInstance().getAppSDKConfig().WeChatAppID != null) {
            isSupport.put(WECHAT_LOGIN, isSupport_Support);
            Log.d(TAG,"支持微信登录");
        }

        // Channel login modules are optional; probe for them by class name
        try {
            Class.forName("com.lanbero.oppo.OppoActionResponse");
            isSupport.put(OPPO_LOGIN, isSupport_Support);
        } catch (ClassNotFoundException e) {
        }

        try {
            Class.forName("com.lanbero.vivo.VivoActionResponse");
            isSupport.put(VIVO_LOGIN, isSupport_Support);
        } catch (ClassNotFoundException e) {
        }

        try {
            Class.forName("com.lanbero.xiaomi.XiaoMiActionResponse");
            isSupport.put(XIAOMI_LOGIN, isSupport_Support);
        } catch (ClassNotFoundException e) {
        }

        try {
            Class.forName("com.lanbero.google.GoogleActionResponse");
            isSupport.put(GOOGLE_LOGIN, isSupport_Support);
        } catch (ClassNotFoundException e) {
        }

        // One-key and mobile logins, like visitor login, are marked supported on every call.
        isSupport.put(LoginConfig.ONEKEY_LOGIN, isSupport_Support);
        isSupport.put(LoginConfig.MOBILE_LOGIN, isSupport_Support);

        // Defaults are seeded only when the list is empty, so a second call does not duplicate
        // them: WECHAT_LOGIN first if it is supported, then one-key.
        if (orderList != null && orderList.size() == 0) {
            if (isSupport.containsKey(WECHAT_LOGIN)) {
                orderList.add(WECHAT_LOGIN);
            }
            orderList.add(LoginConfig.ONEKEY_LOGIN);
        }
        // Runs after the support map is filled, because the server reply is filtered through that
        // map.
        requestLoginConfig(act, returnData);
    }

    public boolean isDialogHiddenClose() {
        return dialogHiddenClose;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public boolean isShowOtherLoginView() {
        return showOtherLoginView;
    }

    public void moveToFirst(String loginType) {
    }

    public void requestLoginConfig(Action act, Map<String, Object> returnData) {
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .server(RequestServerManager.getInstance().getUserCenterServer())
                .api(new GetLoginConfigApi())
                .request(new OnHttpListener<LoginConfigData>() {

                    @Override
                    public void onSucceed(LoginConfigData result) {
                        // An empty or missing list keeps the existing order, defaults included.
                        // Otherwise both lists are rebuilt: a reply of [app-qq, app-visitor] with
                        // QQAppID null gives orderList [app-visitor], while the raw list keeps
                        // both.
                        if (result != null && result.getData() != null && result.getData().size() > 0) {
                            orderList.clear();
                            mNetWorkLoginList.clear();
                            for (int i = 0; i < result.getData().size(); i++) {
                                String temp = result.getData().get(i);
                                mNetWorkLoginList.add(temp);
                                // A null entry is still copied to the raw list but never to the
                                // order.
                                if (temp != null && isSupport.containsKey(temp)) {
                                    orderList.add(result.getData().get(i));
                                }
                            }
                            Log.d(orderList);
                        }
                        SDKActionResponse.getInstance().replyActionSuccess("game-init",act.getTag(),returnData);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failure is also reported to game-init as a success, so init does not
                        // wait on this config, and orderList keeps whatever it held.
                        SDKActionResponse.getInstance().replyActionSuccess("game-init",act.getTag(),returnData);
                    }
                });
    }

    public void setDialogHiddenClose(boolean dialogHiddenClose) {
        this.dialogHiddenClose = dialogHiddenClose;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public void setShowOtherLoginView(boolean showOtherLoginView) {
        this.showOtherLoginView = showOtherLoginView;
    }

    public void setCountDownSMS(int countDownSMS) {
        this.countDownSMS = countDownSMS;
    }

}
