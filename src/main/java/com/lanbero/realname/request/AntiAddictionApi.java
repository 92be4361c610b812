/*
 * Describes one anti-addiction config request. The constructor gathers the player's identity
 * fields from locally cached SDK info, and takes game and channel values from the SDK config.
 * getHost takes the host from the request server manager, and getApi gives a fixed path. All
 * values are captured once at construction, so an instance built before any SDK info is cached
 * carries an empty uniqueId.
 */
package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

public class AntiAddictionApi implements IRequestServer, IRequestApi {
    /**
     * Read when the object is created, whether or not any cached SDK info exists.
     */
    private String gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
    private String uniqueId;
    private boolean isRealName;
    private String birthday;
    private String loginTp;
    private String gameTp;
    private String currentChannel;
    private String originalChannel;

    public AntiAddictionApi() {
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info",
                CombSdkInfo.class);
        EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info",
                EnvCombSdkInfo.class);
        // Without sdk_info nothing else is read: uniqueId becomes empty and the other fields stay
        // null or false, even when sdk_last_info is present.
        if (combSdkInfo != null) {

            // When both cached records exist, the sdk_last_info copy supplies all four identity
            // fields.
            if (envCombSdkInfo == null) {
                uniqueId = combSdkInfo.getUniqueId();
                isRealName = combSdkInfo.isRealName();
                birthday = combSdkInfo.getBirthday();
                loginTp = combSdkInfo.getLoginTp();
            } else {
                uniqueId = envCombSdkInfo.getUniqueId();
                isRealName = envCombSdkInfo.isRealName();
                birthday = envCombSdkInfo.getBirthday();
                loginTp = envCombSdkInfo.getLoginTp();
            }
            gameTp = AppSDK.getInstance().getAppSDKConfig().GameTp;
            currentChannel = AppSDK.getInstance().getAppSDKConfig().Channel;
            originalChannel = AppSDK.getInstance().getAppSDKConfig().GameOriginChannel;
        } else {
            uniqueId = "";
        }
    }


    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return "/anti_addiction-server/api/v1/comb/config/mobile/uniq";
    }
}
