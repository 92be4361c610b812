/*
 * Routes string-named SDK actions from the game to handlers that read device data, call backend
 * APIs, move files and request runtime permissions, and answers each one through the reply methods
 * inherited from ActionResponse. registerAction binds every handled name to the instance from
 * getInstance in ActionCenter. onAction dispatches game requests, and onNativeAction records
 * payment-channel replies coming back from the native side. A handler that needs a permission
 * first stores its Action in a field, then asks for the permission. onRequestPermissionsResult
 * resumes that stored Action by request code, so those fields are the state shared between the two
 * halves. Game initialization merges config, then either replies at once or fetches a code book
 * before starting the login, pay and channel-support steps.
 */
package com.lanbero.gamesdk.common.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alipay.ce.HookCheck;
import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.NewCodeBook;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.model.HttpMethod;
import com.lanbero.gamesdk.common.request.api.CodeBookApi;
import com.lanbero.gamesdk.common.request.api.GetSwitchesApi;
import com.lanbero.gamesdk.common.request.api.NoticeInfoApi;
import com.lanbero.gamesdk.common.request.api.SecretConfigApi;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.CustomDialog;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.gamesdk.common.utils.loading.KProgressHUD;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements ActivityCallback so that lifecycle events such as onResume and
 * onRequestPermissionsResult reach the same object that holds the pending actions. A permission
 * answer can then be matched to the request that caused it.
 */
public class SDKActionResponse extends ActionResponse implements ActivityCallback {
    private static final String TAG = "SDKActionResponse";
    /**
     * Pending download request. While it is non-null, handleDownloadFile rejects further downloads
     * with ERROR_ONLY_ONE_FILE_DOWNLOAD. It is cleared when the download completes, ends or fails,
     * or when the storage permission is denied.
     */
    private Action downloadAction = null;
    /**
     * Action of the latest request_permissions call. Its tag is used when the
     * COMMON_PERMISSION_CODE result arrives. Each new request overwrites it, and nothing in this
     * class clears it.
     */
    private Action permissionAction = null;
    /**
     * Action of the latest cp_share_img_sdcard call. It is kept so the COPY_FILE_PERMISSION_CODE
     * result can resume the copy or reply with an error under its tag.
     */
    private Action copyFileAction = null;
    /**
     * Pending old-UDID request. It blocks repeated calls until getOldUDID or the permission-denied
     * branch sets it back to null. getOldUDID also reads its action name to decide whether the
     * answer goes to native or to the game.
     */
    private Action oldSDKAction = null;
    /**
     * Pending save-image request, kept so the MOVE_PHOTO_TO_ALBUM_CODE permission result can
     * resume or reject it. Every exit path of the save clears it.
     */
    private Action moveToAlbumAction = null;
    /**
     * Static, so at most one progress HUD is tracked across the class. onAction dismisses the old
     * HUD before show_loading creates a new one, so a second show never leaves the first one on
     * screen.
     */
    private static KProgressHUD loading = null;

    public SDKActionResponse() throws SingletonException {
    }

    /**
     * Adds identifying fields to the caller's map in place, so the action's own extra map is
     * changed. Map.put overwrites any same-named keys the game sent. uniqueId is added only when
     * an sdk_info object is stored, so it is missing before login data exists.
     */
    private void addSwitchesParams(Map<String, Object> map) {
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        map.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        map.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
        map.put("platform", "app-Android");
        map.put("gameVersion", AppSDK.getInstance().getAppSDKConfig().GameVersion);
        if (combSdkInfo != null) {
            map.put("uniqueId", combSdkInfo.getUniqueId());
        }
        map.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
    }

    private void copyImageToSDCard(final Action action) {
        final String filePath = SafeMap.transformTo(action.extra, "filePath", (String) null);
        if (filePath == null) {
            replyActionError("cp_share_img_sdcard", action.getTag(), StrConst.ERROR_FILE_CAN_NOT_READ, StrUtils.getString(StrConst.ERROR_FILE_CAN_NOT_READ));
        } else if (!filePath.startsWith("http")) {
            String copyFileToSDCard = Utils.copyFileToSDCard(filePath);
            if (copyFileToSDCard != null) {
                HashMap hashMap = new HashMap();
                hashMap.put("filePath", copyFileToSDCard);
                replyAction("cp_share_img_sdcard", action.getTag(), hashMap);
                return;
            }
            replyActionError("cp_share_img_sdcard", action.getTag(), StrConst.ERROR_FILE_CAN_NOT_READ, StrUtils.getString(StrConst.ERROR_FILE_CAN_NOT_READ));
        } else {
            replyActionError("cp_share_img_sdcard", action.getTag(), StrConst.ERROR_FILE_CAN_NOT_READ, StrUtils.getString(StrConst.ERROR_FILE_CAN_NOT_READ));
        }
    }

    /**
     * Clearing the static field after dismiss makes repeated hide_loading calls harmless: the
     * second call finds null and does nothing.
     */
    private void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    /**
     * Saves into the app's external files directory plus "/download/" plus saveFile. For example,
     * saveFile "game.apk" becomes <externalFiles>/download/game.apk. md5 is null when the game
     * sends none. Status updates reply under the incoming action name. End and error also send a
     * separate "download_end" reply.
     */
    private void downloadFile(final Action action) {
        Map<String, Object> map = action.extra;
        String downloadUrl = SafeMap.transformTo(map, "downloadUrl", "");
        String saveFile = SafeMap.transformTo(map, "saveFile", "");
        final boolean isInstallApk = SafeMap.transformTo(map, "isInstallApk", false);
        final String downloadDir = AppSDK.getInstance().getActContext().getExternalFilesDir(null).getAbsolutePath() + "/download/";
        final String md5 = SafeMap.transformTo(map, "md5", (String) null);
        EasyHttp.download(AppSDK.getInstance().getActivityLifecycle()).method(HttpMethod.GET).file(new File(downloadDir + saveFile)).url(downloadUrl).md5(md5).listener(new OnDownloadListener() {
            @Override
            public void onStart(File file) {
                HashMap hashMap = new HashMap();
                hashMap.put("status", "onStart");
                replyAction(action.action, action.getTag(), hashMap);
            }

            @Override
            public void onComplete(File file) {
                // When isInstallApk is set, the install screen is launched before the completion
                // status is sent. downloadAction is then cleared so a new download can be
                // accepted.
                if (isInstallApk) {
                    installApk(file);
                }
                HashMap hashMap = new HashMap();
                hashMap.put("status", "onComplete");
                replyAction(action.action, action.getTag(), hashMap);
                downloadAction = null;
            }

            @Override
            public void onEnd(File file) {
                // "download_end" carries no payload. It is sent under its own name rather than the
                // request's, so the game can listen for the end of any download.
                replyAction("download_end", action.getTag(), null);
                downloadAction = null;
            }

            @Override
            public void onError(File file, Exception exc) {
                // A failure sends both the error and "download_end". The game therefore sees the
                // same end signal whether the download succeeded or failed.
                replyActionError(action.action, action.getTag(), StrConst.ERROR_DOWNLOAD_FILE, StrUtils.getString(StrConst.ERROR_DOWNLOAD_FILE));
                replyAction("download_end", action.getTag(), null);
                downloadAction = null;
            }

            @Override
            public void onProgress(File file, int progress) {
                HashMap hashMap = new HashMap();
                hashMap.put("status", "onProgress");
                hashMap.put("progress", progress);
                replyAction(action.action, action.getTag(), hashMap);
            }
        }).start();
    }

    /**
     * Downloads an image into <externalFiles>/download/, copies it with Utils.copyFileToSDCard,
     * and replies cp_share_img_sdcard with the copied path under the caller-chosen key. A failed
     * download or a failed copy both give ERROR_FILE_CAN_NOT_READ.
     */
    private void downloadImageAndShare(final Action action, final String key, String url) {
        final String downloadDir = AppSDK.getInstance().getActContext().getExternalFilesDir("") + "/download/";
        // The file name is the MD5 of the current millisecond timestamp string. It is unique per
        // call and carries no file extension.
        String fileName = Utils.stringToMd5(String.valueOf(System.currentTimeMillis()));
        final String filePath = downloadDir + fileName;
        Utils.downloadFile(url, downloadDir, fileName, null, new OnDownloadListener() {
            @Override
            public void onStart(File file) {
            }

            @Override
            public void onProgress(File file, int progress) {
            }

            @Override
            public void onEnd(File file) {
            }

            @Override
            public void onComplete(File file) {
                // Copies from the path built earlier rather than from the File passed to the
                // callback, so both must point to the same location.
                String copyFileToSDCard = Utils.copyFileToSDCard(filePath);
                if (copyFileToSDCard != null) {
                    HashMap hashMap = new HashMap();
                    hashMap.put(key, copyFileToSDCard);
                    replyAction("cp_share_img_sdcard", action.getTag(), hashMap);
                    return;
                }
                replyActionError("cp_share_img_sdcard", action.getTag(), StrConst.ERROR_FILE_CAN_NOT_READ, StrUtils.getString(StrConst.ERROR_FILE_CAN_NOT_READ));
            }

            @Override
            public void onError(File file, Exception exc) {
                replyActionError("cp_share_img_sdcard", action.getTag(), StrConst.ERROR_FILE_CAN_NOT_READ, StrUtils.getString(StrConst.ERROR_FILE_CAN_NOT_READ));
            }
        });
    }

    /**
     * Wraps the base-class singleton lookup. Any exception from it is swallowed and turned into
     * null, so callers such as registerAction receive null instead of an exception.
     */
    public static SDKActionResponse getInstance() {
        try {
            return (SDKActionResponse) getInstance(SDKActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reduces Utils' network type to three values: "4G" and "5G" both report "4g", "WIFI" reports
     * "WiFi", and any other string, including an empty one, reports "unknown".
     */
    private void getNetworkState(Action action) {
        String networkType;
        String netWorkType = Utils.getNetWorkType(AppSDK.getInstance().getActContext());
        switch (netWorkType) {
            case "4G":
            case "5G":
                networkType = "4g";
                break;
            case "WIFI":
                networkType = "WiFi";
                break;
            default:
                networkType = "unknown";
                break;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("networkType", networkType);
        replyAction(action.action, action.tag, hashMap);
    }

    /**
     * Expects oldSDKAction to be set by handleOldUDID before it runs. The reply channel depends on
     * that field's action name, not on the parameter: the native request name is answered with
     * native-get-old-sdk-udid-reply, and any other name through the normal game reply. The field
     * is cleared at the end so a later request is accepted.
     */
    private void getOldUDID(Action action) {
        String oldUDID = Utils.getOldUDID();
        if (oldUDID != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("udid", oldUDID);
            if (this.oldSDKAction.action.equals("native-get-old-sdk-udid-req")) {
                replyActionNativeSuccess("native-get-old-sdk-udid-reply", action.tag, hashMap);
            } else {
                replyActionSuccess(action.action, action.tag, hashMap);
            }
        } else if (this.oldSDKAction.action.equals("native-get-old-sdk-udid-req")) {
            replyActionErrorToNative("native-get-old-sdk-udid-reply", this.oldSDKAction.tag, StrConst.ERROR_FILE_CAN_NOT_READ, StrUtils.getString(StrConst.ERROR_FILE_CAN_NOT_READ));
        } else {
            replyActionError(action.action, action.getTag(), StrConst.ERROR_FILE_CAN_NOT_READ, StrUtils.getString(StrConst.ERROR_FILE_CAN_NOT_READ));
        }
        this.oldSDKAction = null;
    }

    /**
     * Reports the brightness float from Utils under "brightness", with the request's own action
     * name and tag.
     */
    private void getScreenBringtess(Action action) {
        float screenBrightness = Utils.getScreenBrightness(AppSDK.getInstance().getActContext());
        HashMap hashMap = new HashMap();
        hashMap.put("brightness", screenBrightness);
        replyAction(action.action, action.tag, hashMap);
    }

    /**
     * Needs a non-empty uniqueId from the stored sdk_info. Without one, the reply is
     * ERROR_NO_LOGIN. With one, secretKeyType must be present, and the server is then queried with
     * both values.
     */
    private void getSecret(final Action action) {
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        String uniqueId = combSdkInfo != null ? combSdkInfo.getUniqueId() : null;
        if (!TextUtils.isEmpty(uniqueId)) {
            if (action == null) {
                replyActionError(action.action, action.tag, StrConst.ERROR_ACTION_NULL, StrUtils.getString(StrConst.ERROR_ACTION_NULL));
                return;
            }
            String secretKeyType = SafeMap.transformTo(action.extra, "secretKeyType", "");
            if (TextUtils.isEmpty(secretKeyType)) {
                replyActionError(action.action, action.tag, StrConst.ERROR_SECRET_KEY_TYPE_NULL, StrUtils.getString(StrConst.ERROR_SECRET_KEY_TYPE_NULL));
                return;
            } else {
                EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).api(new SecretConfigApi(uniqueId, secretKeyType)).request(new OnHttpListener<HttpData<String>>() {
                    @Override
                    public void onFail(Exception exc) {
                        Log.d(TAG, "Error=" + exc.getMessage());
                        replyActionError(action.action, action.tag, StrConst.ERROR_SEVER_ERROR, exc.getMessage());
                    }

                    @Override
                    public void onSucceed(HttpData<String> httpData) {
                        // errCode 0 with non-empty data replies the data Base64-encoded under
                        // "data". errCode 0 with empty data gives ERROR_RESULT_IS_NULL. Any other
                        // errCode sends the meta object's toString as the error message.
                        if (httpData.getMeta().getErrCode() == 0) {
                            if (!TextUtils.isEmpty(httpData.getData())) {
                                HashMap hashMap = new HashMap(4);
                                hashMap.put("data", Utils.encodeBase64(httpData.getData()));
                                replyActionSuccess(action.action, action.tag, hashMap);
                                return;
                            }
                            replyActionError(action.action, action.tag, StrConst.ERROR_RESULT_IS_NULL, StrUtils.getString(StrConst.ERROR_RESULT_IS_NULL));
                            return;
                        }
                        replyActionError(action.action, action.tag, StrConst.ERROR_RESULT_ERROR, httpData.getMeta().toString());
                    }
                });
                return;
            }
        }
        replyActionError(action.action, action.tag, StrConst.ERROR_NO_LOGIN, StrUtils.getString(StrConst.ERROR_NO_LOGIN));
    }

    // Splits the query part of the URL into key/value pairs; entries without '=' are skipped.
    private HashMap<String, String> getUrlParam(String url) {
        HashMap<String, String> hashMap = new HashMap<>();
        for (String param : url.substring(url.indexOf("?") + 1).split("&")) {
            if (param != null && param.length() > 0) {
                int indexOf = param.indexOf('=');
                if (indexOf < 0) {
                    continue;
                }
                hashMap.put(param.substring(0, indexOf), param.substring(indexOf + 1));
            }
        }
        return hashMap;
    }

    private void handleCopyImageToSDCard(Action action) {
        // Stored before the permission check so the permission callback can find the request if
        // the system dialog is shown.
        this.copyFileAction = action;
        if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            copyImageToSDCard(action);
        } else {
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CommonConst.COPY_FILE_PERMISSION_CODE);
        }
    }

    /**
     * Only one download may run at a time, checked through downloadAction. The field is set before
     * the permission request so the permission result can resume the same request. Both read and
     * write storage permissions must already be granted to start at once. Otherwise both are
     * requested together under DOWNLOAD_PERMISSION_CODE.
     */
    private void handleDownloadFile(Action action) {
        if (this.downloadAction != null) {
            replyActionError(action.action, action.getTag(), StrConst.ERROR_ONLY_ONE_FILE_DOWNLOAD, StrUtils.getString(StrConst.ERROR_ONLY_ONE_FILE_DOWNLOAD));
            return;
        }
        this.downloadAction = action;
        if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downloadFile(action);
        } else {
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CommonConst.DOWNLOAD_PERMISSION_CODE);
        }
    }

    /**
     * Replies under the fixed name "get_deviceid" rather than action.action. A null id from Utils
     * gives ERROR_GET_DEVICE_ID.
     */
    private void handleGetDeviceId(Action action) {
        String deviceID = Utils.getDeviceID();
        if (deviceID != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("deviceID", deviceID);
            replyAction("get_deviceid", action.getTag(), hashMap);
            return;
        }
        replyActionError("get_deviceid", action.getTag(), StrConst.ERROR_GET_DEVICE_ID, StrUtils.getString(StrConst.ERROR_GET_DEVICE_ID));
    }

    /**
     * Stores the request first, then either starts the save at once or asks for write storage
     * permission. The request is resumed later from MOVE_PHOTO_TO_ALBUM_CODE.
     */
    private void handleImageToAlbum(Action action) {
        this.moveToAlbumAction = action;
        if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CommonConst.MOVE_PHOTO_TO_ALBUM_CODE);
            return;
        }
        moveImageToAlbum(action);
    }

    /**
     * Merges the game's init values into the shared AppSDKConfig. Only non-null values overwrite
     * fields, so keys the game leaves out keep their previous values. The reply payload is built
     * after the merge, so it shows the merged gameID, env, channel and version. Any exception in
     * this method becomes ERROR_ACTION_EXCEPTION under "game-init".
     */
    private void handleInit(Action action) {
        try {
            AppSDKConfig appSDKConfig = AppSDK.getInstance().getAppSDKConfig();
            Map<String, Object> map = action.extra;
            if (map != null) {
                String wechatAppID = SafeMap.transformTo(map, "wechatAppID", (String) null);
                if (wechatAppID != null) {
                    appSDKConfig.WeChatAppID = wechatAppID;
                }
                String qqAppId = SafeMap.transformTo(map, "qqAppId", (String) null);
                if (qqAppId != null) {
                    appSDKConfig.QQAppID = qqAppId;
                }
                String gameId = SafeMap.transformTo(map, "gameId", (String) null);
                if (gameId != null) {
                    appSDKConfig.GameID = gameId;
                }
                String gameVersion = SafeMap.transformTo(map, "gameVersion", (String) null);
                if (gameVersion != null) {
                    appSDKConfig.GameVersion = gameVersion;
                }
                String oneKeyAppId = SafeMap.transformTo(map, "oneKeyAppId", (String) null);
                if (oneKeyAppId != null) {
                    appSDKConfig.OneKeyAppID = oneKeyAppId;
                }
                String channel = SafeMap.transformTo(map, "channel", (String) null);
                if (channel != null) {
                    appSDKConfig.Channel = channel;
                }
                String key = SafeMap.transformTo(map, "key", (String) null);
                if (key != null) {
                    appSDKConfig.Key = key;
                }
                String umengAppId = SafeMap.transformTo(map, "umengAppId", (String) null);
                if (umengAppId != null) {
                    appSDKConfig.UmengAppID = umengAppId;
                }
                String umengChannel = SafeMap.transformTo(map, "umengChannel", (String) null);
                if (umengChannel != null) {
                    appSDKConfig.UmengChannel = umengChannel;
                }
                String hsdkVersion = SafeMap.transformTo(map, "hsdkVersion", (String) null);
                if (hsdkVersion != null) {
                    appSDKConfig.HsdkVersion = hsdkVersion;
                }
                // env is applied last. A null or unrecognised env leaves the existing env value
                // unchanged.
                initEnv(appSDKConfig, SafeMap.transformTo(map, "env", (String) null));
            }
            HashMap hashMap = new HashMap();
            String deviceID = Utils.getDeviceID();
            Map<String, String> deviceInfo = Utils.getDeviceInfo();
            hashMap.put("distinctId", deviceID);
            hashMap.put("deviceInfo", deviceInfo);
            hashMap.put("gameID", AppSDK.getInstance().getAppSDKConfig().GameID);
            hashMap.put("env", AppSDK.getInstance().getAppSDKConfig().env);
            hashMap.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
            hashMap.put("gameVersion", AppSDK.getInstance().getAppSDKConfig().GameVersion);
            hashMap.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
            // If HookCheck reports hooking, the method logs the event, waits two seconds on the
            // calling thread, and ends the process. No init reply is sent in that case.
            if (new HookCheck().isHooked()) {
                HTLogUtils.htlogHook(this);
                Thread.sleep(2000L);
                System.exit(0);
            }
            // A cached code book means init succeeds at once. Without one, initCodeBook answers
            // later, after the network request finishes.
            if (AppSDK.getInstance().getCodeConfig().CodeBook != null) {
                getInstance().replyActionSuccess("game-init", action.getTag(), hashMap);
            } else {
                initCodeBook(action, hashMap);
            }
            String buglyAppID = AppSDK.getInstance().getAppSDKConfig().BuglyAppID;
            // The crash reporter is started only when its class is on the classpath and a
            // BuglyAppID is configured. It runs after the init reply has been sent or the
            // code-book request has started.
            if (Utils.isSupportClass("com.tencent.bugly.crashreport.CrashReport") && !TextUtils.isEmpty(buglyAppID)) {
                CrashReport.initCrashReport(AppSDK.getInstance().getActContext(), buglyAppID, false);
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            replyActionError("game-init", action.getTag(), StrConst.ERROR_ACTION_EXCEPTION, StrUtils.getString(StrConst.ERROR_ACTION_EXCEPTION));
        }
    }

    /**
     * p1 to p3 may be null, and tp defaults to 1. A null response body produces no reply at all. A
     * network failure gives ERROR_NETWORK_FAILED.
     */
    private void handleNotice(final Action action) {
        Map<String, Object> map = action.extra;
        String p1 = SafeMap.transformTo(map, "p1", (String) null);
        String p2 = SafeMap.transformTo(map, "p2", (String) null);
        String p3 = SafeMap.transformTo(map, "p3", (String) null);
        int tp = SafeMap.transformTo(map, "tp", 1);
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).api(new NoticeInfoApi(tp, p1, p2, p3)).request(new OnHttpListener<Map<String, Object>>() {
            @Override
            public void onFail(Exception exc) {
                replyActionError(action.action, action.getTag(), StrConst.ERROR_NETWORK_FAILED, StrUtils.getString(StrConst.ERROR_NETWORK_FAILED));
            }

            @Override
            public void onSucceed(Map<String, Object> result) {
                if (result != null) {
                    Map data = (Map) result.get("data");
                    // Only requests with tag 2 have the "content" of each notice in data.list
                    // replaced in place with its Base64 form. Other tags pass the data map through
                    // unchanged.
                    if (action.getTag() == 2) {
                        ArrayList list = (ArrayList) data.get("list");
                        if (list != null && list.size() > 0) {
                            Iterator it = list.iterator();
                            while (it.hasNext()) {
                                Map notice = (Map) it.next();
                                if (notice != null && notice.containsKey("content")) {
                                    String content = (String) notice.get("content");
                                    if (content != null) {
                                        notice.put("content", Utils.encodeBase64(content));
                                    }
                                }
                            }
                        }
                    }
                    replyAction(action.action, action.getTag(), data);
                }
            }
        });
    }

    /**
     * Refuses a second request while one is pending and sends ERROR_REPEATED_CALL. The refusal
     * goes to native or to the game depending on the incoming name. Storage permissions are
     * checked only when isReadSDCardUdid is set. Otherwise the UDID is read directly with no
     * permission step.
     */
    private void handleOldUDID(Action action) {
        if (this.oldSDKAction != null) {
            if (action.action.equals("native-get-old-sdk-udid-req")) {
                replyActionErrorToNative("native-get-old-sdk-udid-reply", action.getTag(), StrConst.ERROR_REPEATED_CALL, StrUtils.getString(StrConst.ERROR_REPEATED_CALL));
                return;
            } else {
                replyActionError(action.action, action.getTag(), StrConst.ERROR_REPEATED_CALL, StrUtils.getString(StrConst.ERROR_REPEATED_CALL));
                return;
            }
        }
        this.oldSDKAction = action;
        if (AppSDK.getInstance().getAppSDKConfig().isReadSDCardUdid) {
            if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                getOldUDID(action);
                return;
            } else {
                ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CommonConst.GET_OLD_SDK_UDID_PERMISSION_CODE);
                return;
            }
        }
        getOldUDID(action);
    }

    /**
     * Requests exactly the permission names the game sends in "permissions". A missing list
     * replies ERROR_PERMISSIONS_NULL and does not touch permissionAction.
     */
    private void handlePermissions(Action action) {
        List<String> permissions = SafeMap.transformTo(action.extra, "permissions", (List<String>) null);
        if (permissions != null) {
            this.permissionAction = action;
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), permissions.toArray(new String[0]), CommonConst.COMMON_PERMISSION_CODE);
            return;
        }
        replyActionError("request_permissions", action.tag, StrConst.ERROR_PERMISSIONS_NULL, StrUtils.getString(StrConst.ERROR_PERMISSIONS_NULL));
    }

    private void handleSetDeviceId(Action action) {
        // Reads "deviceID" straight from the extra map. The boolean from Utils.setDeviceID alone
        // decides between the success reply and ERROR_SET_DEVICE_ID.
        if (Utils.setDeviceID((String) action.extra.get("deviceID"))) {
            replyActionSuccess("set_deviceid", action.getTag());
        } else {
            replyActionError("set_deviceid", action.getTag(), StrConst.ERROR_SET_DEVICE_ID, StrUtils.getString(StrConst.ERROR_SET_DEVICE_ID));
        }
    }

    /**
     * The request body is the incoming extra map after addSwitchesParams has added the identifying
     * fields, serialized to JSON. A transport failure gives ERROR_NETWORK_NOT_AVAILABLE.
     */
    private void handleSwitches(final Action action) {
        Map<String, Object> map = action.extra;
        addSwitchesParams(map);
        String body = Utils.mapToJson(map);
        Log.d(TAG, "switch=" + body);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).body(body).api(new GetSwitchesApi()).request(new OnHttpListener<HttpData<List<Integer>>>() {
            @Override
            public void onFail(Exception exc) {
                replyActionError(action.action, action.getTag(), StrConst.ERROR_NETWORK_NOT_AVAILABLE, StrUtils.getString(StrConst.ERROR_NETWORK_NOT_AVAILABLE));
            }

            @Override
            public void onSucceed(HttpData<List<Integer>> httpData) {
                // A missing meta or a non-zero errCode appends the server message to the generic
                // text. With no meta, the text ends in " : null". On success, the server's integer
                // list is returned under "data".
                if (httpData.getMeta() == null || httpData.getMeta().getErrCode() != 0) {
                    replyActionError(action.action, action.getTag(), StrConst.ERROR_ACTION_EXCEPTION, StrUtils.getString(StrConst.ERROR_ACTION_EXCEPTION) + " : " + (httpData.getMeta() == null ? null : httpData.getMeta().getMessage()));
                    return;
                }
                List<Integer> data = httpData.getData();
                HashMap hashMap = new HashMap();
                hashMap.put("data", data);
                replyActionSuccess(action.action, action.getTag(), hashMap);
            }
        });
    }

    /**
     * Runs only when no code book is cached. On success it stores the crypt rule into the code
     * config: KeyStart receives getKeyOffset and KeyOffset receives getKeySkip. It also overwrites
     * GameID, GameUrl and AppVersion with server values. Any failure replies ERROR_CODE_BOOK under
     * "game-init". The success path itself sends no game-init reply.
     */
    private void initCodeBook(final Action action, final Map<String, Object> map) {
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).api(new CodeBookApi(new HashMap())).request(new OnHttpListener<HttpData<NewCodeBook>>() {
            @Override
            public void onFail(Exception exc) {
                Log.d(TAG, "error:" + exc.getMessage());
                replyActionError("game-init", action.getTag(), StrConst.ERROR_CODE_BOOK, StrUtils.getString(StrConst.ERROR_CODE_BOOK));
            }

            @Override
            public void onSucceed(HttpData<NewCodeBook> httpData) {
                if (httpData == null || httpData.getMeta() == null || httpData.getMeta().getErrCode() != 0) {
                    replyActionError("game-init", action.getTag(), StrConst.ERROR_CODE_BOOK, StrUtils.getString(StrConst.ERROR_CODE_BOOK));
                    return;
                }
                // With a null data body, the config keeps its current values, but the rest of the
                // init sequence still runs.
                if (httpData.getData() != null) {
                    AppSDK.getInstance().getCodeConfig().CodeBook = httpData.getData().getCryptRule().getCodeBook();
                    AppSDK.getInstance().getCodeConfig().KeyStart = httpData.getData().getCryptRule().getKeyOffset();
                    AppSDK.getInstance().getCodeConfig().KeyOffset = httpData.getData().getCryptRule().getKeySkip();
                    AppSDK.getInstance().getCodeConfig().Times = httpData.getData().getCryptRule().getSwapTimes();
                    AppSDK.getInstance().getAppSDKConfig().GameID = httpData.getData().getSubGameId();
                    AppSDK.getInstance().getAppSDKConfig().GameUrl = httpData.getData().getAppGameUrl();
                    AppSDK.getInstance().getAppSDKConfig().AppVersion = httpData.getData().getAppVersion();
                }
                HTLogUtils.htLogEvent("sdk_init", null, null);
                LoginConfig loginConfig = AppSDK.getInstance().getLoginConfig();
                AppSDK.getInstance().getPayConfig().requestPayConfig();
                // The payload's gameID is refreshed with the server's sub-game id before the
                // native init and active events are sent. Both native events and the login setup
                // therefore see the same value.
                map.put("gameID", AppSDK.getInstance().getAppSDKConfig().GameID);
                replyActionToNative("native-game-init", action.getTag(), map);
                replyActionToNative("native-event-active", action.getTag(), map);
                loginConfig.initLoginConfig(action, map);
                HTLog htLog = new HTLog();
                htLog.eventName = "af_active";
                htLog.extra = AppSDK.getInstance().getAppSDKConfig().mConversionDataMap;
                HashMap hashMap = new HashMap();
                hashMap.put("log", htLog);
                replyActionToNative(new Action("native-htlog-appsFlyer", 1, hashMap));
                // The support probes go out last, after pay config has been requested, so their
                // replies are added to the pay config through onNativeAction.
                sendSupportAction();
            }
        });
    }

    /**
     * Matches case-insensitively using the default locale: "PROD" gives 0, "Test" gives 1, "dev"
     * gives 2. Any other value leaves env unchanged.
     */
    private void initEnv(AppSDKConfig appSDKConfig, String env) {
        if (env == null) {
            return;
        }
        if (env.toLowerCase(Locale.getDefault()).equals("prod")) {
            appSDKConfig.env = 0;
        } else if (env.toLowerCase(Locale.getDefault()).equals("test")) {
            appSDKConfig.env = 1;
        } else if (env.toLowerCase(Locale.getDefault()).equals("dev")) {
            appSDKConfig.env = 2;
        }
    }

    // Asks the native side which payment channels are available; answers arrive in onNativeAction.
    private void sendSupportAction() {
        // Every probe uses tag 0 and no payload. A channel is flagged as supported only when its
        // matching reply reaches onNativeAction, so a channel that never answers stays unflagged.
        replyActionToNative("native-wechat-support-req", 0, null);
        replyActionToNative("native-alipay-support-req", 0, null);
        replyActionToNative("native-paypal-support-req", 0, null);
        replyActionToNative("native-oppo-support-req", 0, null);
        replyActionToNative("native-vivo-support-req", 0, null);
        replyActionToNative("native-xiaomi-support-req", 0, null);
        replyActionToNative("native-google-support-req", 0, null);
    }

    /**
     * Builds a spinning HUD with 0.5 background dimming. The label is shown only when the game
     * sends a "title". The HUD is stored in the static field so hide_loading can dismiss it.
     */
    private void showLoading(Action action) {
        String title = SafeMap.transformTo(action.extra, "title", (String) null);
        if (title != null) {
            loading = KProgressHUD.create().setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel(title).setDimAmount(0.5f);
        } else {
            loading = KProgressHUD.create().setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDimAmount(0.5f);
        }
        loading.show();
    }

    /**
     * Does nothing but log when there is no action or no current activity, so no reply is sent.
     * Otherwise the dialog is built on the UI thread, and when it reports a result, the result's
     * extra map is returned as success under the original action and tag.
     */
    public void customDialog(final Action action) {
        final Activity actContext = AppSDK.getInstance().getActContext();
        if (action == null || actContext == null) {
            Log.e(TAG, "action == null || activity == null", new Object[0]);
        } else {
            actContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomDialog customDialog = new CustomDialog(actContext, action, new ActionCallback() {
                        @Override
                        public void onActionCallback(Action result) {
                            replyActionSuccess(action.action, action.tag, result.extra);
                        }
                    });
                    customDialog.show();
                }
            });
        }
    }

    public void getBattery(Action action) {
        // Sends the BatteryManager capacity property, the integer battery percentage, under
        // "battery".
        int battery = ((BatteryManager) AppSDK.getInstance().getActContext().getSystemService(Context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        HashMap hashMap = new HashMap();
        hashMap.put("battery", battery);
        replyAction(action.action, action.tag, hashMap);
    }

    public void installApk(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Log.d(TAG, "android 7.0以上版本安装");
                String packageName = AppSDK.getInstance().getActContext().getApplication().getPackageName();
                Log.d(TAG, "Appid = " + packageName);
                Uri uriForFile = FileProvider.getUriForFile(AppSDK.getInstance().getActContext(), packageName + ".fileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            Log.d(TAG, "开启安装");
            AppSDK.getInstance().getActContext().startActivity(intent);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "错误:" + e.getMessage());
        }
    }

    public void moveImageToAlbum(final Action action) {
        final String imagePath = SafeMap.transformTo(action.extra, "imagePath", (String) null);
        if (imagePath != null) {
            // The copy runs on a new thread to keep file I/O off the caller's thread. The replies
            // are therefore sent from that background thread.
            new Thread(() -> saveImageToAlbum(imagePath, action)).start();
        } else {
            replyActionError("save-image", action.getTag(), StrConst.ERROR_FILE_CAN_NOT_READ, StrUtils.getString(StrConst.ERROR_FILE_CAN_NOT_READ));
            this.moveToAlbumAction = null;
        }
    }

    /**
     * Every exit replies under "save-image" and clears moveToAlbumAction. A missing source file
     * gives ERROR_FILE_CAN_NOT_READ. An IOException gives ERROR_MOVE_TO_ALBUM with the exception
     * message.
     */
    private void saveImageToAlbum(String imagePath, Action action) {
        File file = new File(imagePath);
        if (!file.exists()) {
            replyActionError("save-image", action.getTag(), StrConst.ERROR_FILE_CAN_NOT_READ, StrUtils.getString(StrConst.ERROR_FILE_CAN_NOT_READ));
            this.moveToAlbumAction = null;
            return;
        }
        try {
            // Guesses the MIME type from the file name extension. An unknown extension yields
            // null.
            String mimeType = URLConnection.getFileNameMap().getContentTypeFor(file.getName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android 10 and later the image is added through MediaStore under DCIM, with
                // the current milliseconds appended to the name. For example, "a.png" becomes
                // "a.png" followed by the digits, so repeated saves do not share a display name. A
                // null insert URI gives ERROR_FILE_CAN_NOT_READ.
                String displayName = file.getName() + System.currentTimeMillis();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                ContentResolver contentResolver = AppSDK.getInstance().getActContext().getContentResolver();
                Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (uri == null) {
                    replyActionError("save-image", action.getTag(), StrConst.ERROR_FILE_CAN_NOT_READ, StrUtils.getString(StrConst.ERROR_FILE_CAN_NOT_READ));
                    this.moveToAlbumAction = null;
                    return;
                }
                OutputStream outputStream = contentResolver.openOutputStream(uri);
                FileInputStream inputStream = new FileInputStream(file);
                FileUtils.copy(inputStream, outputStream);
                inputStream.close();
                outputStream.close();
            } else {
                // Before Android 10 the copy goes to the "/selbeza/" folder on external storage,
                // or under the system root directory when storage is not mounted. The name is
                // timestamp + ".png" whatever the source type.
                File storageDirectory = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() : Environment.getRootDirectory();
                File albumDir = new File(storageDirectory, "/selbeza/");
                if (!albumDir.exists()) {
                    albumDir.mkdirs();
                }
                File imageFile = new File(albumDir, System.currentTimeMillis() + ".png");
                FileInputStream inputStream = new FileInputStream(file);
                FileOutputStream outputStream = new FileOutputStream(imageFile);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    // read returns -1 at end of stream. Stopping on any value <= 0 ends the copy
                    // loop there.
                    if (read <= 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                inputStream.close();
                outputStream.close();
                // A media scan broadcast is sent for the new file so gallery apps pick it up. The
                // MediaStore branch does not need this step.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(imageFile));
                AppSDK.getInstance().getActContext().sendBroadcast(intent);
            }
            replyActionSuccess("save-image", action.getTag());
            this.moveToAlbumAction = null;
        } catch (IOException e) {
            replyActionError("save-image", action.tag, StrConst.ERROR_MOVE_TO_ALBUM, e.getMessage());
            this.moveToAlbumAction = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Names not listed in the switch are ignored silently and get no reply.
     */
    @Override
    public void onAction(Action action) {
        switch (action.action) {
            case "set_deviceid":
                handleSetDeviceId(action);
                return;
            case "get_deviceid":
                handleGetDeviceId(action);
                return;
            case "show_loading":
                // The old HUD is dismissed first so the static field never loses track of a HUD
                // that is still showing.
                dismissLoading();
                showLoading(action);
                return;
            case "sdk-get-network":
                getNetworkState(action);
                return;
            case "sdk-set-brightness":
                setScreenBringtess(action);
                return;
            case "get_old_sdk_udid":
                handleOldUDID(action);
                return;
            case "download_file":
                handleDownloadFile(action);
                return;
            case "sdk-get-brightness":
                getScreenBringtess(action);
                return;
            case "get-notice-info":
                handleNotice(action);
                return;
            case "save-image":
                handleImageToAlbum(action);
                return;
            case "hide_loading":
                dismissLoading();
                return;
            case "get-check-switchs":
                handleSwitches(action);
                return;
            case "sdk-exitApplication":
                // Ends the process at once, so the game gets no reply to this action.
                System.exit(0);
                return;
            case "check_device_records":
                handleCheckDeviceRecords(action);
                return;
            case "sdk-get-battery":
                getBattery(action);
                return;
            case "request_permissions":
                handlePermissions(action);
                return;
            case "game-init":
                handleInit(action);
                return;
            case "cp_share_img_sdcard":
                handleCopyImageToSDCard(action);
                return;
            case "sdk-alert":
                customDialog(action);
                return;
            case "sdk-get-secret":
                getSecret(action);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Each recognised reply marks its channel true in the pay config under a fixed key. For
     * example, native-google-support-reply sets "googlePay". Nothing here ever sets a channel back
     * to false.
     */
    @Override
    public void onNativeAction(Action action) {
        switch (action.action) {
            case "native-alipay-support-reply":
                Log.d(TAG, "AliPay support");
                AppSDK.getInstance().getPayConfig().addSupport("aliPay", true);
                return;
            case "native-paypal-support-reply":
                Log.d(TAG, "PayPal support");
                AppSDK.getInstance().getPayConfig().addSupport("paypal", true);
                return;
            case "native-wechat-support-reply":
                Log.d(TAG, "WeChatPay support");
                AppSDK.getInstance().getPayConfig().addSupport("wxPay", true);
                return;
            case "native-oppo-support-reply":
                Log.d(TAG, "OPPO support");
                AppSDK.getInstance().getPayConfig().addSupport("oppoPay", true);
                return;
            case "native-vivo-support-reply":
                Log.d(TAG, "VIVO support");
                AppSDK.getInstance().getPayConfig().addSupport("vivoPay", true);
                return;
            case "native-xiaomi-support-reply":
                Log.d(TAG, "XIAOMI support");
                AppSDK.getInstance().getPayConfig().addSupport("xiaomiPay", true);
                return;
            case "native-google-support-reply":
                Log.d(TAG, "GOOGLE support");
                AppSDK.getInstance().getPayConfig().addSupport("googlePay", true);
                return;
            default:
                return;
        }
    }

    @Override
    public void onPause(Activity activity) {
    }

    /**
     * Routes by request code to the Action stored when the request was made. Only grantResults[0]
     * is read, and an empty array, as from a cancelled dialog, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != CommonConst.COMMON_PERMISSION_CODE) {
            if (requestCode != CommonConst.MOVE_PHOTO_TO_ALBUM_CODE) {
                switch (requestCode) {
                    case CommonConst.DOWNLOAD_PERMISSION_CODE:
                        // A grant resumes the stored download. A denial replies
                        // ERROR_NO_FILE_WRITE_PERMISSION and clears downloadAction so a later
                        // download can start.
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            downloadFile(this.downloadAction);
                            return;
                        }
                        replyActionError(this.downloadAction.action, this.downloadAction.getTag(), StrConst.ERROR_NO_FILE_WRITE_PERMISSION, StrUtils.getString(StrConst.ERROR_NO_FILE_WRITE_PERMISSION));
                        this.downloadAction = null;
                        return;
                    case CommonConst.COPY_FILE_PERMISSION_CODE:
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            copyImageToSDCard(this.copyFileAction);
                            return;
                        } else {
                            replyActionError("cp_share_img_sdcard", this.copyFileAction.getTag(), StrConst.ERROR_NO_FILE_WRITE_PERMISSION, StrUtils.getString(StrConst.ERROR_NO_FILE_WRITE_PERMISSION));
                            return;
                        }
                    case CommonConst.GET_OLD_SDK_UDID_PERMISSION_CODE:
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            getOldUDID(this.oldSDKAction);
                            return;
                        }
                        // A denial answers through the native or the game channel, matching the
                        // original request name, and then releases the pending old-UDID slot.
                        if (this.oldSDKAction.action.equals("native-get-old-sdk-udid-req")) {
                            replyActionErrorToNative("native-get-old-sdk-udid-reply", this.oldSDKAction.tag, StrConst.ERROR_GET_DEVICE_ID, StrUtils.getString(StrConst.ERROR_GET_DEVICE_ID));
                        } else {
                            replyActionError(this.oldSDKAction.action, this.oldSDKAction.tag, StrConst.ERROR_GET_DEVICE_ID, StrUtils.getString(StrConst.ERROR_GET_DEVICE_ID));
                        }
                        this.oldSDKAction = null;
                        return;
                    default:
                        return;
                }
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                moveImageToAlbum(this.moveToAlbumAction);
                // Clearing the field right after starting the save is harmless. The background
                // thread uses the Action captured when moveImageToAlbum was called, not this
                // field.
                this.moveToAlbumAction = null;
                return;
            } else {
                replyActionError("save-image", this.moveToAlbumAction.getTag(), StrConst.ERROR_NO_FILE_WRITE_PERMISSION, StrUtils.getString(StrConst.ERROR_NO_FILE_WRITE_PERMISSION));
                this.moveToAlbumAction = null;
                return;
            }
        }
        // Only the first requested permission decides the result. For example, a request for
        // [CAMERA, RECORD_AUDIO] with CAMERA granted and audio denied replies success.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            replyActionSuccess("request_permissions", this.permissionAction.tag);
        } else {
            replyActionError("request_permissions", this.permissionAction.tag, StrConst.ERROR_PERMISSIONS_DENIED, StrUtils.getString(StrConst.ERROR_PERMISSIONS_DENIED));
        }
    }

    /**
     * Forwards the query parameters of the launching intent's URI to the game as "send-url-param"
     * with tag 0. It does this only when both a scheme and a data URI are present. The intent is
     * not cleared here, so each resume resends the same parameters.
     */
    @Override
    public void onResume(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        String scheme = intent.getScheme();
        Uri data = intent.getData();
        if (data == null || scheme == null) {
            return;
        }
        replyAction("send-url-param", 0, getUrlParam(data.toString()));
    }

    /**
     * Registers both the game-facing action names and the native support-reply names to the same
     * instance, so onAction and onNativeAction receive them.
     */
    @Override
    public void registerAction() {
        SDKActionResponse instance = getInstance();
        ActionCenter.getInstance().addAction("game-init", instance);
        ActionCenter.getInstance().addAction("get_deviceid", instance);
        ActionCenter.getInstance().addAction("set_deviceid", instance);
        ActionCenter.getInstance().addAction("check_device_records", instance);
        ActionCenter.getInstance().addAction("cp_share_img_sdcard", instance);
        ActionCenter.getInstance().addAction("download_file", instance);
        ActionCenter.getInstance().addAction("show_loading", instance);
        ActionCenter.getInstance().addAction("hide_loading", instance);
        ActionCenter.getInstance().addAction("get-notice-info", instance);
        ActionCenter.getInstance().addAction("get-check-switchs", instance);
        ActionCenter.getInstance().addAction("request_permissions", instance);
        ActionCenter.getInstance().addAction("get_old_sdk_udid", instance);
        ActionCenter.getInstance().addAction("save-image", instance);
        ActionCenter.getInstance().addAction("sdk-alert", instance);
        ActionCenter.getInstance().addAction("sdk-exitApplication", instance);
        ActionCenter.getInstance().addAction("sdk-set-brightness", instance);
        ActionCenter.getInstance().addAction("sdk-get-brightness", instance);
        ActionCenter.getInstance().addAction("sdk-exitApplication", instance);
        ActionCenter.getInstance().addAction("sdk-get-network", instance);
        ActionCenter.getInstance().addAction("sdk-get-battery", instance);
        ActionCenter.getInstance().addAction("sdk-get-secret", instance);
        ActionCenter.getInstance().addAction("native-wechat-support-reply", instance);
        ActionCenter.getInstance().addAction("native-alipay-support-reply", instance);
        ActionCenter.getInstance().addAction("native-paypal-support-reply", instance);
        ActionCenter.getInstance().addAction("native-oppo-support-reply", instance);
        ActionCenter.getInstance().addAction("native-vivo-support-reply", instance);
        ActionCenter.getInstance().addAction("native-xiaomi-support-reply", instance);
        ActionCenter.getInstance().addAction("native-google-support-reply", instance);
    }

    /**
     * A missing "brightness" defaults to -1.0. An Integer is widened, so 1 becomes 1.0f, and a
     * Double is parsed through its string, so 0.5 becomes 0.5f. Any other type is logged and -1.0f
     * is passed to Utils. No reply is sent either way, and a null extra map does nothing.
     */
    public void setScreenBringtess(Action action) {
        Map<String, Object> map = action.extra;
        if (map != null) {
            Object brightness = SafeMap.transformTo(map, "brightness", -1.0d);
            float value = -1.0f;
            if (brightness instanceof Integer) {
                value = (Integer) brightness;
            } else if (brightness instanceof Double) {
                value = Float.parseFloat(brightness.toString());
            } else {
                Log.e("设置屏幕设施类型有异常" + brightness.getClass().getName() + "设置为自动亮度");
            }
            Utils.setScreenBrightness(AppSDK.getInstance().getActContext(), value);
        }
    }

    private void handleCheckDeviceRecords(Action action) {
    }
}
