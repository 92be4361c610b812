/*
 * Reports a new-user registration and, only when the server's reply says callback is on, raises
 * the register event through GameReportHelper. The constructor gathers game, channel, package and
 * device identifiers once into params. register adds the type and posts the whole map as JSON.
 * Every successful reply also writes an sdk_event_toutiao log event recording the outcome, while a
 * failed request is dropped silently.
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
 * 描述：新用户注册回传，服务端开启回传时上报 AppLog 注册事件
 */
public class AppLogRegisterApi implements IRequestServer, IRequestApi {
    /**
     * Request body shared by the constructor and register. It is public and mutable, and each
     * register call overwrites "type" in this same map.
     */
    public HashMap<String, Object> params;

    public AppLogRegisterApi() {
        params = new HashMap<>();
        params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        params.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        // The stored SDK info is optional; uniqueId is sent only when that info exists and its id
        // is non-empty.
        CombSdkInfo sdk = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        if (sdk != null && !TextUtils.isEmpty(sdk.getUniqueId())) {
            params.put("uniqueId", sdk.getUniqueId());
        }
        // Merged after uniqueId, so a key of the same name in this map would replace it.
        params.putAll(Utils.getUniqueIDsMap(AppSDK.getInstance().getActContext()));
        params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
    }

    @Override
    public String getApi() {
        return ServerPaths.APP_LOG_REGISTER_API;
    }

    @Override
    public String getHost() {
        // An env of 1 selects the test host; any other value, including 0, selects release.
        return AppSDK.getInstance().getAppSDKConfig().env == 1 ? ServerPaths.TEST_HOST : ServerPaths.RELEASE_HOST;
    }

    public void register(final String type) {
        // With no AppLogKey configured, nothing is posted and no log event is written.
        if (TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().AppLogKey))
            return;
        params.put("type", type);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(this)
                .json(params)
                .request(new OnHttpListener<AppLogBean>() {
                    @Override
                    public void onSucceed(AppLogBean result) {
                        // A null at any step (result, data or the flag) counts as false, so the
                        // register event is raised only on an explicit true.
                        boolean callback = result != null && result.getData() != null && result.getData().isCallback();
                        if (callback) {
                            GameReportHelper.onEventRegister(type, true);
                        }
                        // Written on every successful reply, carrying callback as "result",
                        // whether or not the register event was raised.
                        HashMap<String, Object> eventParams = new HashMap<>();
                        eventParams.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
                        eventParams.put("result", callback);
                        eventParams.put("from", "register");
                        eventParams.putAll(Utils.getUniqueIDsMap(AppSDK.getInstance().getActContext()));
                        HTLogUtils.htLogEvent("sdk_event_toutiao", eventParams, null);
                    }

                    // No retry and no log event on failure.
                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }
}
