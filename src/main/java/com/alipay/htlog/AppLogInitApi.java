/*
 * Asks the SDK's own server whether AppLog reporting is switched on for this game and, when the
 * answer says so, starts the ByteDance AppLog SDK. The object serves EasyHttp as both host and
 * path description, and it carries the request body built in its constructor. The static
 * initialized flag is shared by every instance, so once a callback-enabled answer arrives, later
 * requestAppLogConfig calls return early. Every successful response, positive or not, is also
 * logged as an sdk_event_toutiao event.
 */
package com.alipay.htlog;

import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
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
 * 描述：请求 AppLog 回传开关，开启时初始化 AppLog
 */
public class AppLogInitApi implements IRequestServer, IRequestApi {
    /**
     * Request body, filled once in the constructor, so config values changed later are not seen by
     * this instance.
     */
    public HashMap<String, Object> params;
    /**
     * Set only after a callback-enabled answer; it stays false on failure or a negative answer, so
     * the next requestAppLogConfig call asks the server again.
     */
    private static boolean initialized = false;
    public AppLogInitApi() {
        params = new HashMap<>();
        // Values are read from the shared AppSDK config and activity at construction time, so the
        // instance should be created only after AppSDK holds both.
        params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        params.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        CombSdkInfo sdk = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        String uniqueId = null;
        if (sdk != null) {
            uniqueId = sdk.getUniqueId();
        }
        // uniqueId is sent only when the stored sdk_info has a non-empty one; otherwise the key is
        // left out of the body.
        if (!TextUtils.isEmpty(uniqueId))
            params.put("uniqueId", uniqueId);
        // HashMap.put replaces existing entries, so any key from the device ID map that matches an
        // earlier one wins; oaid is written last and always comes from the config.
        params.putAll(Utils.getUniqueIDsMap(AppSDK.getInstance().getActContext()));
        params.put("oaid",AppSDK.getInstance().getAppSDKConfig().OAID);
    }

    /**
     * Returns the value it stores, so callers can set and test in one expression.
     */
    public static boolean setInitialized(boolean initialized1) {
        initialized = initialized1;
        return initialized1;
    }

    @Override
    public String getApi() {
        return ServerPaths.APP_LOG_INIT_API;
    }

    @Override
    public String getHost() {
        // An env of 1 selects the test host; any other value, including 0, selects the release
        // host.
        return AppSDK.getInstance().getAppSDKConfig().env == 1 ? ServerPaths.TEST_HOST : ServerPaths.RELEASE_HOST;
    }


    public void requestAppLogConfig() {
        // Without an AppLog key there is nothing to initialise, and once initialized is true no
        // further request is sent.
        if (TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().AppLogKey) || initialized)
            return;
        // The request is started from the activity's UI thread, and EasyHttp is given the activity
        // lifecycle object.
        AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                        .api(AppLogInitApi.this)
                        .json(params)
                        .request(new OnHttpListener<AppLogBean>() {
                            @Override
                            public void onSucceed(AppLogBean result) {
                                if (result != null && result.getData() != null &&
                                        result.getData().isCallback()) {
                                    // The flag is marked first, so requestAppLogConfig calls made
                                    // from here on return early.
                                    AppLogInitApi.setInitialized(true);
                                    InitConfig config = new InitConfig(AppSDK.getInstance().getAppSDKConfig().AppLogKey, AppSDK.getInstance().getAppSDKConfig().Channel);
                                    config.setUriConfig(0);
                                    if (AppSDK.getInstance().getAppSDKConfig().env == 1) {
                                        // In the test environment, a logger that drops every
                                        // message is installed.
                                        config.setLogger(new ILogger() {
                                            @Override
                                            public void log(String msg, Throwable t) {
                                            }
                                        });
                                    }
                                    config.setEnablePlay(true);
                                    config.setAutoStart(true);
                                    AppLog.init(AppSDK.getInstance().getActContext(), config);
                                }
                                HashMap<String, Object> eventParams = new HashMap<>();
                                eventParams.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
                                eventParams.put("channel_ad", AppSDK.getInstance().getAppSDKConfig().Channel);
                                // This is the same condition as the branch above, so the logged
                                // result is true exactly when AppLog was initialised here.
                                eventParams.put("result", result != null && result.getData() != null &&
                                        result.getData().isCallback());
                                eventParams.put("from", "init");
                                eventParams.putAll(Utils.getUniqueIDsMap(AppSDK.getInstance().getActContext()));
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
