/*
 * Gates startup of the AppLog analytics SDK behind a server check. The constructor copies game,
 * channel, package, device and OAID values into requestParams, and the same object gives EasyHttp
 * both its host and its path. initAppLog posts that map from the UI thread. When the response data
 * reports a callback, it sets the static enabled flag and starts AppLog with the configured key
 * and the HumeSDK channel, or the configured channel if that is empty. Every successful response,
 * positive or not, is then summarised in one HTLogUtils event.
 */
package com.alipay.logreport;

import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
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

public class AppLogRequest implements IRequestServer, IRequestApi {
    /**
     * Shared by all instances; it turns true only inside a positive response, and after that
     * initAppLog returns before sending anything.
     */
    private static boolean appLogEnabled = false;
    public HashMap<String, Object> requestParams;

    public static boolean setAppLogEnabled(boolean enable) {
        appLogEnabled = enable;
        return enable;
    }

    /**
     * Reads AppSDK during construction, so its config and activity must already be set; later
     * changes to those values do not reach this map.
     */
    public AppLogRequest() {
        requestParams = new HashMap<>();
        requestParams.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        requestParams.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
        requestParams.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        String uniqueId = null;
        CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        if(sdkInfo != null) {
            uniqueId = sdkInfo.getUniqueId();
        }
        // The key is left out, rather than sent empty, when no sdk_info is stored or its id is
        // empty.
        if(!TextUtils.isEmpty(uniqueId)){
            requestParams.put("uniqueId", uniqueId);
        }
        // Merged after the fixed keys, so a same-named key in the device map overrides them, and
        // oaid and bytedanceChannel below override it in turn.
        requestParams.putAll(Utils.getUniqueIDsMap(AppSDK.getInstance().getActContext()));
        requestParams.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        requestParams.put("bytedanceChannel", HumeSDK.getChannel(AppSDK.getInstance().getActContext()));
    }

    @Override
    public String getApi() {
        return AppLogApi.INIT_API;
    }

    @Override
    public String getHost() {
        // Only env 1 selects the test host; any other value, including 0, selects release.
        if (AppSDK.getInstance().getAppSDKConfig().env == 1) {
            return AppLogApi.TEST_HOST;
        } else {
            return AppLogApi.RELEASE_HOST;
        }
    }

    public void initAppLog() {
        // Without an AppLog key nothing is sent and the enabled flag is left unchanged.
        if (TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().AppLogKey)) {
            return;
        }
        if (appLogEnabled) {
            return;
        }

        AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read once, so the channel given to AppLog and the reported channel_ad come from
                // the same expression and match.
                final String channel = HumeSDK.getChannel(AppSDK.getInstance().getActContext());
                PostRequest postRequest = EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(AppLogRequest.this);
                postRequest.json(requestParams).request(new OnHttpListener<AppLogBean>() {
                    @Override
                    public void onSucceed(AppLogBean result) {
                        if (result != null && result.getData() != null && result.getData().isCallback()) {
                            AppLogRequest.setAppLogEnabled(true);
                            InitConfig config = new InitConfig(AppSDK.getInstance().getAppSDKConfig().AppLogKey,
                                    TextUtils.isEmpty(channel) ? AppSDK.getInstance().getAppSDKConfig().Channel : channel);
                            config.setUriConfig(0);
                            // There are no braces, so only setLogger depends on env; in the test
                            // environment it installs a logger that discards every message.
                            if (AppSDK.getInstance().getAppSDKConfig().env == 1)
                                config.setLogger(new ILogger() {
                                    @Override
                                    public void log(String s, Throwable throwable) {

                                    }
                                });
                            config.setEnablePlay(true);
                            config.setAutoStart(true);
                            AppLog.init(AppSDK.getInstance().getActContext(), config);

                        }

                        // Built for every successful response, even when AppLog was not started;
                        // for example, data with isCallback false gives result false and no init.
                        HashMap report_map = new HashMap<>();
                        report_map.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
                        report_map.put("channel_ad", TextUtils.isEmpty(channel) ? AppSDK.getInstance().getAppSDKConfig().Channel : channel);
                        report_map.put("result", result != null && result.getData() != null && result.getData().isCallback() ? true : false);
                        report_map.put("from", "init");
                        report_map.putAll(Utils.getUniqueIDsMap(AppSDK.getInstance().getActContext()));
                        HTLogUtils.htLogEvent("sdk_event_toutiao", report_map, null);
                    }

                    // A failure neither reports nor sets the flag, so a later initAppLog call
                    // sends the request again.
                    @Override
                    public void onFail(Exception e) {

                    }
                });
            }
        });
    }

}
