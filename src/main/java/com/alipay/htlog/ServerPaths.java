/*
 * Hosts and paths for the log-return endpoints. Both hosts are read once from manifest meta-data
 * when the class initializes, so a changed value takes effect only in a new process.
 * AppLogRegisterApi picks one of them by env.
 */
package com.alipay.htlog;

import com.lanbero.gamesdk.common.utils.Utils;

/**
 * AppLog 回传服务器地址与接口路径；地址取自清单 meta-data，与 RequestServerManager 相同
 */
public final class ServerPaths {
    public static final String RELEASE_HOST = Utils.getMetaDataValue("SERVER_HOST");
    public static final String TEST_HOST = Utils.getMetaDataValue("TEST_SERVER_HOST");

    public static final String APP_LOG_INIT_API = "/applog/api/v1/init";
    public static final String APP_LOG_REGISTER_API = "/applog/api/v1/register";
    public static final String PURCHASE_REPORT_API = "/applog/api/v1/purchase/report";
    public static final String PURCHASE_UPDATE_API = "/applog/api/v1/purchase/update";
}
