/*
 * Fetches the ad configuration for this game and caches it for later lookups. requestAdConfig
 * builds a GET query from the game ID, game type and ad type in AppSDKConfig and the current
 * context's package name, and sends it to the host server. On success it stores the returned map
 * and then passes the same result to the caller's listener; a failure is only forwarded.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.AdData;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.RequestServerManager;

import java.util.HashMap;

public class AdConfig {

    /**
     * Stays null until a request succeeds with a non-null result, and may still be null if that
     * result carries no data.
     */
    private HashMap<String, AdData> adDataMap = null;

    public HashMap<String, AdData> getAdDataMap() {
        return adDataMap;
    }

    public void requestAdConfig(OnHttpListener<HttpData<HashMap<String, AdData>>> listener) {
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .server(RequestServerManager.getInstance().getHostServer().getHost())
                .api("/comb-ad-server/api/v1/combAd?gameId=" + AppSDK.getInstance().getAppSDKConfig().GameID + "&gameTp=" + AppSDK.getInstance().getAppSDKConfig().GameTp + "&adTp=" + AppSDK.getInstance().getAppSDKConfig().AdType + "&packageName=" + AppSDK.getInstance().getActContext().getPackageName())
                .request(new OnHttpListener<HttpData<HashMap<String, AdData>>>() {
                    @Override
                    public void onSucceed(HttpData<HashMap<String, AdData>> result) {
                        // A null result updates nothing and calls neither listener method, so the
                        // caller hears nothing back.
                        if (result != null) {
                            adDataMap = result.getData();
                            if (listener != null) {
                                listener.onSucceed(result);
                            }

                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (listener != null) {
                            listener.onFail(e);
                        }
                    }
                });
    }


}
