/*
 * Routes messages between the web page and the SDK. receiveMsgFromHSDK parses page JSON into an
 * Action; it sends preload_ad and show_ad to AdvBridge with tag 2 and everything else to AppSDK.
 * onAction receives every SDK reply. A game-init reply whose tag is not 2 is stored and, on
 * success, starts ads and asks for the login dialog; on failure it is reported to the activity.
 * Login and user-id replies are kept in static fields, a successful login not tagged 2 loads the
 * game, and replies go to the page unless tagged 1 or named native-.
 */
package com.lanbero.gamesdk;

import com.lanbero.gamesdk.common.ActionHandler;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.logs.Log;
import com.selbeza.h5.app.MainActivity;
import com.selbeza.h5.jsop.JsOperation;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App 与 SDK 之间的桥：接收 SDK 的全部回复，页面请求的回复发给页面，
 * 页面的激励视频广告(preload_ad、show_ad)交给 AdvBridge；初始化与登录的回复由 App 保存，页面的 game-init / user_login_show_dialog 用它们回答；登录成功后加载游戏页
 */
public class SDKBridge implements ActionHandler {
    private static final String TAG = "SDKBridge";
    private static final SDKBridge instance = new SDKBridge();
    /**
     * A reply to any of these actions overwrites loginAction, whether it succeeded or not.
     */
    private static final List<String> LOGIN_ACTIONS = Arrays.asList("user_login_show_dialog", "user-visitorlogin",
            "user-tokenlogin", "user-codelogin", "user-mobile-login", "old_sdk_udid_login", "wx-getcode", "qq_login");

    /**
     * Placeholders with empty extras and no meta, so the fields exist before the first reply
     * arrives; isSuccess reports false for them.
     */
    public static Action initAction = new Action("game-init", 1, new HashMap<String, Object>());
    public static Action loginAction = new Action("user_login_show_dialog", 1, new HashMap<String, Object>());
    public static Action userIdAction = new Action("sdk-get-userId", 2, new HashMap<String, Object>());

    /**
     * Both stay null until attach is called; until then callJS sends nothing and init and login
     * replies never reach the activity.
     */
    private static MainActivity mainActivity;
    private static JsOperation jsOperation;

    public static SDKBridge getInstance() {
        return instance;
    }

    public static void attach(MainActivity activity, JsOperation operation) {
        mainActivity = activity;
        jsOperation = operation;
    }

    /**
     * 清空缓存的初始化与登录结果(重新初始化前)
     */
    public static void reset() {
        initAction = new Action("game-init", 1, new HashMap<String, Object>());
        loginAction = new Action("user_login_show_dialog", 1, new HashMap<String, Object>());
        userIdAction = new Action("sdk-get-userId", 2, new HashMap<String, Object>());
    }

    /**
     * 页面发来的消息交给 SDK
     */
    public static void receiveMsgFromHSDK(String json) {
        Action action;
        try {
            // Malformed JSON is logged and dropped, and the page gets no reply.
            action = new ObjectMapper().readValue(json, Action.class);
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
            return;
        }
        if ("preload_ad".equals(action.action)) {
            // Ad requests are retagged 2 before AdvBridge sees them; the ad test reads that tag
            // back from the show_ad reply.
            action.setTag(2);
            AdvBridge.preloadAd(action);
        } else if ("show_ad".equals(action.action)) {
            action.setTag(2);
            AdvBridge.showAd(action);
        } else {
            AppSDK.getInstance().receiveMsgFromHSDK(action);
        }
    }

    /**
     * 发消息给页面
     */
    public static void callJS(Action action) {
        if (jsOperation != null) {
            jsOperation.sendMessageToHSDK(action);
        }
    }

    public static void reportLog(HTLog log, Map<String, Object> property) {
        if (property != null) {
            log.property = property;
        }
        Map<String, Object> allData = new HashMap<>();
        allData.put("htlog", log);
        // The log is wrapped under the key htlog and sent as a native- action with tag 1.
        AppSDK.getInstance().sendActionFromNative(new Action("native-htlog", 1, allData));
    }

    public static void hideLoading() {
        AppSDK.getInstance().sendActionFromNative(new Action("hide_loading", 1, null));
    }

    private static boolean isSuccess(Action action) {
        // A missing meta counts as failure.
        return action.meta != null && action.meta.errCode == 0;
    }

    @Override
    public void onAction(Action action) {
        Log.d(TAG, "onAction=" + action.action + " tag=" + action.tag);
        // A game-init tagged 2 skips this block and is only forwarded to the page at the end.
        if ("game-init".equals(action.action) && action.tag != 2) {
            // extra is filled in so that readers of initAction always get a non-null map.
            if (action.extra == null) {
                action.extra = new HashMap<>();
            }
            initAction = action;
            if (isSuccess(action)) {
                AdvBridge.initAdvTopon();
                Map<String, Object> extra = new HashMap<>();
                extra.put("dialogType", "order-by-config");
                // Sent with tag 1. A successful reply with that tag loads the game below and is
                // not forwarded to the page.
                AppSDK.getInstance().sendActionFromNative(new Action("user_login_show_dialog", 1, extra));
            } else if (mainActivity != null) {
                mainActivity.onInitFailed(action);
            }
            // Init replies handled here are never forwarded to the page.
            return;
        }
        if (LOGIN_ACTIONS.contains(action.action)) {
            loginAction = action;
            // A successful login tagged 2 is only stored and forwarded; the login test counts
            // loads to show that a page token login does not load the game again.
            if (isSuccess(action) && action.tag != 2 && mainActivity != null) {
                mainActivity.loadGame();
            }
        } else if ("sdk-get-userId".equals(action.action)) {
            userIdAction = action;
        }
        // native- 开头的是 SDK 内部消息，不发给页面
        if (action.tag != 1 && !action.action.startsWith("native-")) {
            callJS(action);
        }
    }
}
