/*
 * Connects game actions to the QQ SDK for login, image, URL and mini program sharing, and for the
 * installed check. registerAction binds action names to the singleton, and those actions arrive
 * through onAction or onNativeAction. Each request method stores its pending action in
 * currentAction for shares or loginAction for login. It may then ask for storage permissions
 * before calling the SDK with a listener. Results return through onActivityResult, which hands the
 * intent data to the login or share listener; that listener replies with the stored action's tag
 * and clears the field. onRequestPermissionsResult resumes or fails the pending actions, and
 * native-game-init must run before shares because they need qqApi, while login creates it on
 * demand.
 */
package com.lanbero.qq;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QqActionResponse extends ActionResponse implements ActivityCallback {
    private static final String LOG_TAG = "QqActionResponse";
    /**
     * Set by initSdk or on demand by the login path, and left null when no QQ app id is
     * configured. While it is null, share requests and the installed check reply with an init
     * error and onActivityResult ignores every result.
     */
    private Tencent qqApi;

    /**
     * Holds the single pending share of any kind. The three share request methods set it, and
     * shareListener and the permission callback read its action name and tag to choose and address
     * the reply before resetting it to null.
     */
    private Action currentAction = null;
    /**
     * Pending login action: non-null means a login is in flight, which requestLogin uses to reject
     * repeat calls. Each path of loginListener that sends a reply also clears it.
     */
    private volatile Action loginAction = null;

    /**
     * Computed when the instance is built, from the activity context's package name, so AppSDK
     * must already hold its activity context when this singleton is created. It is passed to every
     * Tencent.createInstance call.
     */
    private final String fileProviderAuthority = AppSDK.getInstance().getActContext().getApplication().getPackageName() + ".fileProvider";

    public QqActionResponse() throws SingletonException {
    }

    /**
     * Receives login results that onActivityResult routes here. Every terminal callback replies on
     * "native-reply-action-qq-login-code" with loginAction's tag and then clears loginAction so
     * that a new login can start.
     */
    private final IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object object) {
            Log.d(LOG_TAG, "onComplete");
            String openId = null;
            String accessToken = null;
            try {
                // The SDK result must be a JSONObject with "openid" and "access_token". A
                // different type fails the cast, and a missing key makes JSONObject.get throw, so
                // either case takes the error reply below.
                JSONObject jsonObject = (JSONObject) object;

                openId = (String) jsonObject.get("openid");
                accessToken = (String) jsonObject.get("access_token");
            } catch (Exception e) {
                replyActionErrorToNative("native-reply-action-qq-login-code", loginAction.getTag(), StrConst.ERROR_QQ_LOGIN, StrUtils.getString(StrConst.ERROR_QQ_LOGIN));
                loginAction = null;
                return;
            }

            // Success payload for the native side: the QQ open id, the access token and the fixed
            // type marker "app-qq".
            Map<String, Object> data = new HashMap<>();

            data.put("qqOpenId", openId);
            data.put("qqAccessToken", accessToken);
            data.put("tp", "app-qq");

            replyActionToNative("native-reply-action-qq-login-code", loginAction.getTag(), data);
            loginAction = null;
        }

        @Override
        public void onError(UiError uiError) {
            Log.d(LOG_TAG, "onError");
            replyActionErrorToNative("native-reply-action-qq-login-code", loginAction.getTag(), uiError.errorCode, uiError.errorMessage);
            loginAction = null;
        }

        @Override
        public void onCancel() {
            Log.d(LOG_TAG, "onCancel");
            replyActionErrorToNative("native-reply-action-qq-login-code", loginAction.getTag(), StrConst.ERROR_QQ_LOGIN_CANCEL, StrUtils.getString(StrConst.ERROR_QQ_LOGIN_CANCEL));
            loginAction = null;
        }

        @Override
        public void onWarning(int i) {
            Log.d(LOG_TAG, "onWarning");
            if (i == -19) {
                Log.e(LOG_TAG, "请授权QQ访问分享的文件的读取权限");
            }
        }
    };

    /**
     * Handles results for all three share kinds. The reply name comes from currentAction.action,
     * mapping each request name to its own reply name. For example, "native-qq-share-url-req"
     * replies on "native-qq-share-url-reply", while "native-qq-share-image" replies on
     * "native-reply-qq-share-image".
     */
    private final IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            try {
                // Only a "ret" of 0 counts as success. A nonzero ret sends no reply, but
                // currentAction is still cleared below.
                if (((JSONObject) o).getInt("ret") == 0) {
                    if (currentAction.action.equals("native-qq-share-mini-program-req")) {
                        replyActionNativeSuccess("native-qq-share-mini-program-reply", currentAction.getTag());
                    } else if (currentAction.action.equals("native-qq-share-url-req")) {
                        replyActionNativeSuccess("native-qq-share-url-reply", currentAction.getTag());
                    } else if (currentAction.action.equals("native-qq-share-image")) {
                        replyActionNativeSuccess("native-reply-qq-share-image", currentAction.getTag());
                    }
                }
            } catch (Exception e) {
                if (currentAction.action.equals("native-qq-share-mini-program-req")) {
                    replyActionErrorToNative("native-qq-share-mini-program-reply", currentAction.getTag(), StrConst.ERROR_QQ_SHARE_FAIL, StrUtils.getString(StrConst.ERROR_QQ_SHARE_FAIL));
                } else if (currentAction.action.equals("native-qq-share-url-req")) {
                    replyActionErrorToNative("native-qq-share-url-reply", currentAction.getTag(), StrConst.ERROR_QQ_SHARE_FAIL, StrUtils.getString(StrConst.ERROR_QQ_SHARE_FAIL));
                } else if (currentAction.action.equals("native-qq-share-image")) {
                    replyActionErrorToNative("native-reply-qq-share-image", currentAction.getTag(), StrConst.ERROR_QQ_SHARE_FAIL, StrUtils.getString(StrConst.ERROR_QQ_SHARE_FAIL));
                }
            }
            // Cleared on every path so that the next share request is accepted.
            currentAction = null;
        }

        @Override
        public void onError(UiError uiError) {
            // Mini program and image shares pass on the SDK's error message, but URL shares send
            // the local failure string instead.
            Log.d(LOG_TAG, "ErrCode=" + uiError.errorCode + " | ErrMsg=" + uiError.errorMessage);
            if (currentAction.action.equals("native-qq-share-mini-program-req")) {
                replyActionErrorToNative("native-qq-share-mini-program-reply", currentAction.getTag(), StrConst.ERROR_QQ_SHARE_FAIL, uiError.errorMessage);
            } else if (currentAction.action.equals("native-qq-share-url-req")) {
                replyActionErrorToNative("native-qq-share-url-reply", currentAction.getTag(), StrConst.ERROR_QQ_SHARE_FAIL, StrUtils.getString(StrConst.ERROR_QQ_SHARE_FAIL));
            } else if (currentAction.action.equals("native-qq-share-image")) {
                replyActionErrorToNative("native-reply-qq-share-image", currentAction.getTag(), StrConst.ERROR_QQ_SHARE_FAIL, uiError.errorMessage);
            }
            currentAction = null;
        }

        @Override
        public void onCancel() {
            if (currentAction.action.equals("native-qq-share-mini-program-req")) {
                replyActionErrorToNative("native-qq-share-mini-program-reply", currentAction.getTag(), StrConst.ERROR_QQ_SHARE_CANCEL, StrUtils.getString(StrConst.ERROR_QQ_SHARE_CANCEL));
            } else if (currentAction.action.equals("native-qq-share-url-req")) {
                replyActionErrorToNative("native-qq-share-url-reply", currentAction.getTag(), StrConst.ERROR_QQ_SHARE_CANCEL, StrUtils.getString(StrConst.ERROR_QQ_SHARE_CANCEL));
            } else if (currentAction.action.equals("native-qq-share-image")) {
                replyActionErrorToNative("native-reply-qq-share-image", currentAction.getTag(), StrConst.ERROR_QQ_SHARE_CANCEL, StrUtils.getString(StrConst.ERROR_QQ_SHARE_CANCEL));
            }
            currentAction = null;
        }

        @Override
        public void onWarning(int i) {
        }
    };

    /**
     * Returns the shared instance that ActionResponse.getInstance keeps for this class. Any
     * exception is logged and yields null.
     */
    public static QqActionResponse getInstance() {
        try {
            return (QqActionResponse) ActionResponse.getInstance(QqActionResponse.class);
        } catch (Exception e) {
            Log.d(LOG_TAG, "error=" + e.getMessage());
            return null;
        }
    }

    /**
     * Registers every name handled by the two switches below with ActionCenter and points it at
     * the shared instance. A new case added to either switch needs a matching registration here.
     */
    @Override
    public void registerAction() {
        QqActionResponse instance = this.getInstance();

        ActionCenter.getInstance().addAction("qq-isinstalled", instance);
        ActionCenter.getInstance().addAction("native-game-init", instance);
        ActionCenter.getInstance().addAction("native-req-action-qq-login-code", instance);


        ActionCenter.getInstance().addAction("native-qq-share-image", instance);
        ActionCenter.getInstance().addAction("native-qq-share-mini-program-req", instance);
        ActionCenter.getInstance().addAction("native-qq-share-url-req", instance);
    }

    /**
     * These Activity lifecycle callbacks need no work for QQ. onKeyDown always returns false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume(Activity act) {

    }

    @Override
    public void onPause(Activity act) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Only "qq-isinstalled" is handled through this path, and any other name is ignored without a
     * reply.
     */
    @Override
    public void onAction(Action action) {
        switch (action.action) {
            case "qq-isinstalled":
                replyQqInstalled(action);
                break;
        }
    }

    /**
     * Routes each native request to its handler. An unknown name falls through with no reply.
     */
    @Override
    public void onNativeAction(Action action) {
        switch (action.action) {
            case "native-game-init":
                initSdk(action);
                break;
            case "native-qq-share-image":
                requestShareImage(action);
                break;
            case "native-qq-share-mini-program-req":
                requestShareMiniProgram(action);
                break;
            case "native-qq-share-url-req":
                requestShareUrl(action);
                break;
            case "native-req-action-qq-login-code":
                requestLogin(action);
                break;
        }
    }

    /**
     * Routes results from QQ activities. The QQ and Qzone share request codes both go to
     * shareListener and the login code goes to loginListener. Nothing is handled until initSdk or
     * a login attempt has created qqApi.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (qqApi == null) {
            return;
        }

        switch (requestCode) {
            case Constants.REQUEST_QQ_SHARE:
            case Constants.REQUEST_QZONE_SHARE:
                Log.d(LOG_TAG, "onActivityResult =REQUEST_QQ_SHARE");
                Tencent.handleResultData(data, shareListener);
                break;
            case Constants.REQUEST_LOGIN:
                Log.d(LOG_TAG, "onActivityResult =REQUEST_LOGIN");
                Tencent.handleResultData(data, loginListener);
                break;
        }
    }

    /**
     * Continues or fails the pending actions after the storage permission prompt that the share
     * request methods start. Only the first grant result decides the outcome. It acts on both
     * pending fields, so a share and a login that are waiting together are resumed together or
     * failed together.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CommonConst.QQ_PERMISSION_CODE) {
            // An empty result array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (currentAction != null) {
                    switch (currentAction.action) {
                        case "native-qq-share-image":
                            shareImage(currentAction);
                            break;
                        case "native-qq-share-url-req":
                            shareUrl(currentAction);
                            break;
                        case "native-qq-share-mini-program-req":
                            shareMiniProgram(currentAction);
                            break;
                    }
                }

                // A pending login restarts through the same method that requestLogin uses.
                if (loginAction != null) {
                    startLoginWithOrientation(loginAction);
                }
            } else {
                // On denial, each pending kind gets the file-write permission error on its own
                // reply name.
                if (currentAction != null) {
                    switch (currentAction.action) {
                        case "native-qq-share-image":
                            replyActionErrorToNative("native-reply-qq-share-image", currentAction.getTag(), StrConst.ERROR_PERMISSION_FILE_WRITE, StrUtils.getString(StrConst.ERROR_PERMISSION_FILE_WRITE));
                            break;
                        case "native-qq-share-url-req":
                            replyActionErrorToNative("native-qq-share-url-reply", currentAction.getTag(), StrConst.ERROR_PERMISSION_FILE_WRITE, StrUtils.getString(StrConst.ERROR_PERMISSION_FILE_WRITE));
                            break;
                        case "native-qq-share-mini-program-req":
                            replyActionErrorToNative("native-qq-share-mini-program-reply", currentAction.getTag(), StrConst.ERROR_PERMISSION_FILE_WRITE, StrUtils.getString(StrConst.ERROR_PERMISSION_FILE_WRITE));
                            break;
                    }

                    // Cleared only on denial. On a grant, the share methods or shareListener clear
                    // it later.
                    currentAction = null;
                }

                if (loginAction != null) {
                    replyActionErrorToNative("native-reply-action-qq-login-code", loginAction.getTag(), StrConst.ERROR_PERMISSION_FILE_WRITE, StrUtils.getString(StrConst.ERROR_PERMISSION_FILE_WRITE));
                    loginAction = null;
                }
            }
        }
    }

    /**
     * Creates the SDK instance when an app id is configured and stores in the shared SDK config
     * whether QQ is installed. With no app id it only logs and leaves qqApi null.
     */
    private void initSdk(Action action) {
        if (AppSDK.getInstance().getAppSDKConfig().QQAppID != null) {
            qqApi = Tencent.createInstance(AppSDK.getInstance().getAppSDKConfig().QQAppID, AppSDK.getInstance().getActContext(), fileProviderAuthority);
            if (qqApi != null) {
                AppSDK.getInstance().getSdkConfig().isQQInstalled = qqApi.isQQInstalled(AppSDK.getInstance().getActContext());
            }
        } else {
            Log.e(LOG_TAG, "QQ AppId 为空");
        }
    }

    /**
     * Creates qqApi on demand and always asks for landscape restore. Its init failure replies on
     * "qq_login" and does not touch loginAction.
     */
    private void startLogin(Action action) {
        if (AppSDK.getInstance().getAppSDKConfig().QQAppID != null && null == qqApi) {
            qqApi = Tencent.createInstance(AppSDK.getInstance().getAppSDKConfig().QQAppID, AppSDK.getInstance().getActContext(), fileProviderAuthority);
        }

        if (null == qqApi) {
            replyActionErrorToNative("qq_login", action.getTag(), StrConst.ERROR_QQ_INIT, StrUtils.getString(StrConst.ERROR_QQ_INIT));
            return;
        }

        HashMap<String, Object> queryParam = new HashMap<>();
        queryParam.put(Constants.KEY_RESTORE_LANDSCAPE, true);
        queryParam.put(Constants.KEY_SCOPE, "all");
        queryParam.put(Constants.KEY_QRCODE, false);
        qqApi.login(AppSDK.getInstance().getActContext(), loginListener, queryParam);
    }

    /**
     * Creates qqApi on demand and then starts a login only when the session is not already valid.
     * An already valid session is reported as a login error, not reused. Every error path here
     * also clears loginAction.
     */
    private void startLoginWithOrientation(Action action) {
        if (AppSDK.getInstance().getAppSDKConfig().QQAppID != null && null == qqApi) {
            qqApi = Tencent.createInstance(AppSDK.getInstance().getAppSDKConfig().QQAppID, AppSDK.getInstance().getActContext(), fileProviderAuthority);
        }
        if (null == qqApi) {
            replyActionErrorToNative("native-reply-action-qq-login-code", action.getTag(), StrConst.ERROR_QQ_INIT, StrUtils.getString(StrConst.ERROR_QQ_INIT));
            loginAction = null;
            return;
        }
        if (!qqApi.isSessionValid()) {
            HashMap<String, Object> queryParam = new HashMap<>();
            // Landscape restore is requested only when the activity asked for sensor landscape;
            // other orientations leave the key out.
            if (AppSDK.getInstance().getActContext().getRequestedOrientation()
                    == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                queryParam.put(Constants.KEY_RESTORE_LANDSCAPE, true);
            }
            queryParam.put(Constants.KEY_SCOPE, "all");
            queryParam.put(Constants.KEY_QRCODE, false);
            queryParam.put(Constants.KEY_ENABLE_SHOW_DOWNLOAD_URL, false);
            // The return code is only logged. The actual outcome arrives later through
            // onActivityResult and loginListener.
            int code = qqApi.login(AppSDK.getInstance().getActContext(), loginListener, queryParam);
            Log.d(LOG_TAG, "code = " + code);
        } else {
            replyActionErrorToNative("native-reply-action-qq-login-code", action.getTag(), StrConst.ERROR_QQ_LOGIN, StrUtils.getString(StrConst.ERROR_QQ_LOGIN));
            loginAction = null;
        }
    }

    /**
     * Rejects a second login while one is pending by replying to the new action's tag, which
     * leaves the first login in place.
     */
    private void requestLogin(Action action) {
        if (loginAction != null) {
            replyActionErrorToNative("native-reply-action-qq-login-code", action.getTag(), StrConst.ERROR_REPEATED_CALL, StrUtils.getString(StrConst.ERROR_REPEATED_CALL));
            return;
        }

        // Stored before the login starts so that loginListener and the permission callback can
        // reply to it.
        loginAction = action;

        startLoginWithOrientation(action);
    }

    /**
     * Replies through the non-native reply methods. Before qqApi exists it sends an init error,
     * not an isInstalled value of false.
     */
    private void replyQqInstalled(Action action) {
        if (qqApi == null) {
            replyActionError("qq-isinstalled", action.getTag(), StrConst.ERROR_QQ_INIT, StrUtils.getString(StrConst.ERROR_QQ_INIT));
        } else {
            boolean isInstalled = qqApi.isQQInstalled(AppSDK.getInstance().getActContext());

            Map<String, Object> result = new HashMap<>();
            result.put("isInstalled", isInstalled);
            replyActionSuccess("qq-isinstalled", action.getTag(), result);
        }
    }

    private void requestShareImage(Action action) {
        // only one share-image request at a time
        if (currentAction != null) {
            replyActionErrorToNative("native-reply-qq-share-image", action.getTag(), StrConst.ERROR_REPEATED_CALL, StrUtils.getString(StrConst.ERROR_REPEATED_CALL));
            return;
        }

        // Saved before the permission check so that onRequestPermissionsResult can resume it after
        // the prompt.
        currentAction = action;

        // Both storage permissions must already be granted to share at once. Otherwise the prompt
        // is shown and shareImage runs later from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            shareImage(action);
        } else {
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CommonConst.QQ_PERMISSION_CODE);
        }
    }

    /**
     * qqApi is checked here, not in requestShareImage, so a missing SDK instance is reported only
     * after any permission prompt.
     */
    private void shareImage(Action action) {
        if (qqApi == null) {
            replyActionErrorToNative("native-reply-qq-share-image", action.getTag(), StrConst.ERROR_QQ_INIT, StrUtils.getString(StrConst.ERROR_QQ_INIT));
            currentAction = null;
            return;
        }

        Map<String, Object> extra = action.extra;

        // Inputs come from action.extra, with defaults for absent keys. imagePath defaults to null
        // so that an inline base64 image can take its place.
        String imagePath = SafeMap.transformTo(extra, "imagePath", null);
        String title = SafeMap.transformTo(extra, "title", "");
        String desc = SafeMap.transformTo(extra, "desc", "");
        String from = SafeMap.transformTo(extra, "from", "");
        int scene = SafeMap.transformTo(extra, "scene", 0);

        String qqZoneUrl = SafeMap.transformTo(extra, "qqZoneUrl", null);

        // With no path but an imgBase64 string, the decoded bytes become a bitmap written to a
        // file named "imgBase64.png", and that file's path is used. If this still leaves imagePath
        // null, the not-found reply below is sent.
        if (null == imagePath && null != SafeMap.transformTo(extra, "imgBase64", (String) null)) {
            byte[] dataBytes = Base64.decode(SafeMap.transformTo(extra, "imgBase64", (String) null), Base64.NO_WRAP);
            Bitmap bitmap = BitmapFactory.decodeByteArray(dataBytes, 0, dataBytes.length);
            imagePath = Utils.saveBitmapToFile("imgBase64.png", bitmap);
        }

        if (null == imagePath) {
            replyActionErrorToNative("native-reply-qq-share-image", action.getTag(), StrConst.ERROR_SHARE_FILE_NOT_FOUND, StrUtils.getString(StrConst.ERROR_SHARE_FILE_NOT_FOUND));
            currentAction = null;
            return;
        }

        // A scene of 0 shares to QQ, and any other value shares to Qzone.
        if (scene == 0) {
            Bundle params = new Bundle();
            params.putInt("req_type", 5);
            // A value starting with "http" is sent as a remote image URL and anything else as a
            // local file path. A value starting with "https" also matches.
            if (imagePath.startsWith("http")) {
                params.putString("imageUrl", imagePath);
            } else {
                params.putString("imageLocalUrl", imagePath);
            }
            params.putString("title", title);
            params.putString("summary", desc);
            qqApi.shareToQQ(AppSDK.getInstance().getActContext(), params, shareListener);
        } else {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("summary", desc);
            params.putString("title", title);
            // Qzone takes its target URL from qqZoneUrl, which is null when absent, and takes the
            // image as a one-element list.
            params.putString("targetUrl", qqZoneUrl);
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(imagePath);
            params.putStringArrayList("imageUrl", imageUrls);
            qqApi.shareToQzone(AppSDK.getInstance().getActContext(), params, shareListener);
        }
    }

    /**
     * Unlike image sharing, qqApi is checked before the action is stored and there is no pending
     * check, so a new request overwrites currentAction.
     */
    private void requestShareMiniProgram(Action action) {
        if (qqApi == null) {
            replyActionErrorToNative("native-qq-share-mini-program-reply", action.getTag(), StrConst.ERROR_QQ_INIT, StrUtils.getString(StrConst.ERROR_QQ_INIT));
            return;
        }

        //保存当前action
        currentAction = action;

        if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            shareMiniProgram(action);
        } else {
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CommonConst.QQ_PERMISSION_CODE);
        }
    }

    private void shareMiniProgram(Action action) {

        Map<String, Object> extra = action.extra;

        // Reads from action.extra. miniprogramType defaults to 1 and goes into the bundle as a
        // string.
        int scene = SafeMap.transformTo(extra, "scene", 0);

        String miniAppId = SafeMap.transformTo(extra, "miniAppID", "");
        String miniPath = SafeMap.transformTo(extra, "miniPath", "");
        String webpageUrl = SafeMap.transformTo(extra, "webpageUrl", "");
        String title = SafeMap.transformTo(extra, "title", "");
        String imagePath = SafeMap.transformTo(extra, "imagePath", "");
        String description = SafeMap.transformTo(extra, "description", "");
        String from = SafeMap.transformTo(extra, "from", "");
        int miniprogramType = SafeMap.transformTo(extra, "miniprogramType", 1);

        Bundle params = new Bundle();

        params.putString("title", title);
        params.putString("summary", description);
        params.putString("targetUrl", webpageUrl);
        params.putString("mini_program_appid", miniAppId);
        params.putString("mini_program_path", miniPath);
        params.putString("mini_program_type", String.valueOf(miniprogramType));

        // Both branches use the same req_type. They differ in the SDK call and in imageUrl, which
        // is one string for QQ and a one-element list for Qzone.
        if (scene == 0) {
            params.putString("imageUrl", imagePath);
            params.putInt("req_type", 7);
            qqApi.shareToQQ(AppSDK.getInstance().getActContext(), params, shareListener);
        } else {
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(imagePath);
            params.putStringArrayList("imageUrl", imageUrls);
            params.putInt("req_type", 7);
            qqApi.shareToQzone(AppSDK.getInstance().getActContext(), params, shareListener);
        }
    }

    /**
     * Follows the mini program order: the init check, then storing the action, then the permission
     * check.
     */
    private void requestShareUrl(Action action) {
        if (qqApi == null) {
            replyActionErrorToNative("native-qq-share-url-reply", action.getTag(), StrConst.ERROR_QQ_INIT, StrUtils.getString(StrConst.ERROR_QQ_INIT));
            return;
        }

        currentAction = action;

        if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            shareUrl(action);
        } else {
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CommonConst.QQ_PERMISSION_CODE);
        }
    }

    /**
     * Checks that QQ is installed before building the share. The not-installed reply also clears
     * currentAction.
     */
    private void shareUrl(final Action action) {
        try {
            if (!qqApi.isQQInstalled(AppSDK.getInstance().getActContext())) {
                replyActionErrorToNative("native-qq-share-url-reply", action.getTag(), StrConst.ERROR_QQ_NOT_INSTALL, StrUtils.getString(StrConst.ERROR_QQ_NOT_INSTALL));
                currentAction = null;
                return;
            }

            Map<String, Object> extra = action.extra;

            String url = SafeMap.transformTo(extra, "url", "");
            String title = SafeMap.transformTo(extra, "title", "");
            String desc = SafeMap.transformTo(extra, "desc", "");
            String imagePath = SafeMap.transformTo(extra, "imagePath", "");
            String from = SafeMap.transformTo(extra, "from", "");
            int scene = SafeMap.transformTo(extra, "scene", 0);

            Bundle params = new Bundle();

            // A scene of 0 sends to QQ with an empty appName and a cflag. Any other scene sends to
            // Qzone with the image wrapped in a one-element list.
            if (scene == 0) {
                params.putInt("req_type", 1);
                params.putString("title", title);
                params.putString("summary", desc);
                params.putString("targetUrl", url);
                params.putString("imageUrl", imagePath);
                params.putString("appName", "");
                params.putInt("cflag", 0x02);

                qqApi.shareToQQ(AppSDK.getInstance().getActContext(), params, shareListener);
            } else {
                params.putInt("req_type", 1);
                params.putString("title", title);
                params.putString("summary", desc);
                params.putString("targetUrl", url);
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(imagePath);
                params.putStringArrayList("imageUrl", imageUrls);

                qqApi.shareToQzone(AppSDK.getInstance().getActContext(), params, shareListener);
            }
        } catch (Exception e) {

        }
    }
}
