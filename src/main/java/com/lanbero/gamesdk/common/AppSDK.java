/*
 * Process-wide singleton that boots the SDK, owns its shared config objects and the current
 * Activity, and routes messages and Activity lifecycle events through ActionCenter. startSDK has
 * to run first: it stores the handler and the Activity, sets up HTTP, log adapters and plugin
 * registration, and finally dispatches an OAID action. Plugins are located by class name at
 * runtime, and only those whose class loads and whose getInstance returns an object get
 * registered. Incoming messages are tagged 2 and native ones 1 before dispatch, and most host
 * lifecycle methods are fanned out to the callbacks ActionCenter returns.
 */
package com.lanbero.gamesdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.config.AdConfig;
import com.lanbero.gamesdk.common.config.AntiAddictionConfig;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.config.CodeConfig;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.config.PayConfig;
import com.lanbero.gamesdk.common.config.SDKConfig;
import com.lanbero.gamesdk.common.config.ShareConfig;
import com.lanbero.gamesdk.common.logs.AndroidLogAdapter;
import com.lanbero.gamesdk.common.logs.DiskLogAdapter;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.DefaultRequestHandler;
import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.network.LoggingInterceptor;
import com.lanbero.gamesdk.common.network.config.IRequestInterceptor;
import com.lanbero.gamesdk.common.network.cookie.CookiesManager;
import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.gamesdk.common.utils.notchtools.NotchTools;
import com.lanbero.gamesdk.common.utils.notchtools.core.NotchProperty;
import com.lanbero.gamesdk.common.utils.notchtools.core.OnNotchCallBack;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.codehaus.jackson.map.ObjectMapper;

public class AppSDK {
    private static final String TAG = "AppSDK";
    /**
     * Only getInstance uses this monitor, to serialize the first creation of instance.
     */
    private static final Object objectLock = new Object();
    private static AppSDK instance = null;
    /**
     * Static receiver for onActionCallback, set by startSDK. Until then, actions passed to
     * onActionCallback are silently dropped.
     */
    private static ActionHandler actionHandler = null;
    /**
     * The config holders are created once with the singleton and handed out by reference through
     * the getters, so a change made by any caller is seen by all others.
     */
    private final AppSDKConfig config = new AppSDKConfig();
    private final LoginConfig loginConfig = new LoginConfig();
    private final PayConfig payConfig = new PayConfig();
    private final CodeConfig codeConfig = new CodeConfig();
    private final ShareConfig shareConfig = new ShareConfig();
    private final AdConfig adConfig = new AdConfig();
    private final SDKConfig sdkConfig = new SDKConfig();
    private final AntiAddictionConfig antiAddictionConfig = new AntiAddictionConfig();
    /**
     * Current Activity, set by startSDK and replaced by onResume when a different Activity
     * resumes. initNetworkConfig reads it to build its WebView.
     */
    public Activity actContext = null;
    /**
     * Rebuilt each time startSDK or onResume replaces actContext.
     */
    private ActivityLifecycle lifecycle = null;
    //推送回调
    private PushCallback pushCallback = null;

    private AppSDK() {

    }

    /**
     * Tries each plugin class in list order. A name whose class is absent from the build, or whose
     * setup throws, is logged and skipped, so the list can name more plugins than a given build
     * ships.
     */
    private void actionCenterRegister() {
        instanceResponseByName("com.lanbero.gamesdk.common.sdk.SDKActionResponse");
        instanceResponseByName("com.lanbero.htlog.LogActionResponse");
        instanceResponseByName("com.lanbero.wechat.WechatActionResponse");
        instanceResponseByName("com.lanbero.user.UserActionResponse");
        instanceResponseByName("com.lanbero.qq.QqActionResponse");
        instanceResponseByName("com.lanbero.onekey.OnekeyActionResponse");
        instanceResponseByName("com.lanbero.share.ShareActionResponse");
        instanceResponseByName("com.lanbero.voice.VoiceActionResponse");
        instanceResponseByName("com.lanbero.realname.RealNameActionResponse");
        instanceResponseByName("com.lanbero.push.PushActionResponse");
        instanceResponseByName("com.lanbero.pay.PayActionResponse");
        instanceResponseByName("com.lanbero.alipay.AliPayActionResponse");
        instanceResponseByName("com.lanbero.umeng.UmengActionResponse");
        instanceResponseByName("com.lanbero.tongdun.TongDunActionResponse");
        instanceResponseByName("com.lanbero.facebook.FacebookActionResponse");
        instanceResponseByName("com.lanbero.google.GoogleActionResponse");
        instanceResponseByName("com.lanbero.weibo.WeiboActionResponse");
        instanceResponseByName("com.lanbero.ad.AdActionResponse");
        instanceResponseByName("com.lanbero.paypal.PaypalActionResponse");
        instanceResponseByName("com.lanbero.oppo.OppoActionResponse");
        instanceResponseByName("com.lanbero.vivo.VivoActionResponse");
        instanceResponseByName("com.lanbero.xiaomi.XiaoMiActionResponse");
        instanceResponseByName("com.lanbero.xiaomi.MiMoAdActionResponse");
        instanceResponseByName("com.lanbero.appsflyer.AppsFlyerActionResponse");
        instanceResponseByName("com.lanbero.vivo.VivoAdActionResponse");
        instanceResponseByName("com.lanbero.oppo.OppoAdActionResponse");
        instanceResponseByName("com.lanbero.oaid.OAIDActionResponse");
        instanceResponseByName("com.lanbero.bidad.AdActionResponse");
    }

    private void configLogcat(Activity activity) {
        // File logging is nested under logcat, so isEnableWriteLogToFile has no effect while
        // isEnabledLogcat is false.
        if (config.isEnabledLogcat) {
            Log.addLogAdapter(new AndroidLogAdapter());
            if (config.isEnableWriteLogToFile) {
                Log.addLogAdapter(new DiskLogAdapter(activity));
            }
        }
    }

    public static AppSDK getInstance() {
        // The unlocked check skips synchronization once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (objectLock) {
                if (instance == null) {
                    instance = new AppSDK();
                }
            }
        }
        return instance;
    }

    private void initConfig(Activity activity) {
        // Network setup goes first, then the log adapters, so the plugin registration that follows
        // logs its Log.d lines through those adapters.
        initNetworkConfig(activity);
        configLogcat(activity);
        actionCenterRegister();
    }

    private void initNetworkConfig(Activity activity) {
        // The same CookiesManager object is the OkHttp cookie jar here and is also passed to
        // EasyConfig below.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        CookiesManager cookiesManager = new CookiesManager();
        builder.cookieJar(cookiesManager);

        if (config.isEnabledLogcat) {
            builder.addInterceptor(new LoggingInterceptor());
        }

        // A throwaway WebView is built on the current Activity only to read the platform's default
        // User-Agent, then destroyed. getActContext must already be set, which startSDK does
        // before initConfig.
        WebView webview = new WebView(AppSDK.getInstance().getActContext());
        WebSettings webSettings = webview.getSettings();
        webview.getSettings().setJavaScriptEnabled(true);
        final String userAgent = webSettings.getUserAgentString();
        webview.destroy();

        // 设置 OkHttpClient
        EasyConfig.with(builder.build())
                .setCookiesManager(cookiesManager)
                // 设置服务器地址
                .setServer(RequestServerManager.getInstance().getPlatformServer())
                // 设置请求自定义回调
                .setHandler(new DefaultRequestHandler(activity))
                // 设置请求自定义拦截器
                .setInterceptor(new IRequestInterceptor() {
                    @Override
                    public void intercept(String url, String tag, HttpParams httpParams, HttpHeaders httpHeaders) {
                        // Every request gets the captured User-Agent header. If the WebView
                        // returned null, the headers are left untouched.
                        if (userAgent != null) {
                            httpHeaders.put("User-Agent", userAgent);
                        }
                    }
                })
                // 设置请求重试次数
                .setRetryCount(0)
                // 设置请求重试时间
                .setRetryTime(200L)
                .into();
    }

    //初始化OAID配置信息
    private void initOaidConfig() {
        // OAID is reset to empty on each call. native-oaid then goes out through
        // dispatchActionToNatvieResponses, not the dispatchActionToResponses path used by the send
        // and receive methods.
        config.AndroidID = Utils.getAndroidID();
        config.OAID = "";
        Action action = new Action("native-oaid", 0, null);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * oppo初始化
     */
    private void initOppo(Context context, String oppoAppSecert) {
        // Calls the static GameCenterSDK.init(String, Context) by reflection, so there is no
        // compile-time reference to that library. A missing class or any failing call is printed
        // and ignored.
        try {
            Class<?> oppoCenterSDK = Class.forName("com.nearme.game.sdk.GameCenterSDK");
            Method initMethod = oppoCenterSDK.getMethod("init", String.class, Context.class);
            initMethod.invoke(null, oppoAppSecert, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * vivo初始化
     */
    private void initVivo(Context context, String vivoAppId) {
        // Uses the same reflective pattern for VivoUnionSDK.initSdk(Context, String, boolean),
        // passing false as the third argument. Failures are printed and ignored.
        try {
            Class<?> vivoUnionSDKClass = Class.forName("com.vivo.unionsdk.open.VivoUnionSDK");
            Method initMethod = vivoUnionSDKClass.getMethod("initSdk", Context.class, String.class, boolean.class);
            initMethod.invoke(null, context, vivoAppId, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the class by name, invokes its static getInstance, and calls registerAction on the
     * result; the class object passed as receiver is ignored because the method is static. Returns
     * null when getInstance yields null or anything is thrown. Catching Throwable also covers
     * errors such as NoClassDefFoundError, not just exceptions.
     */
    private ActionResponse instanceResponseByName(String responseClassName) {
        Class<?> actionResponseClass;
        try {
            actionResponseClass = Class.forName(responseClassName);
            ActionResponse response = (ActionResponse) actionResponseClass.getMethod("getInstance").invoke(actionResponseClass);
            if (response != null) {
                response.registerAction();
                Log.d(TAG, "插件:" + responseClassName + "已加载");
                return response;
            }
        } catch (Throwable t) {
            Log.d(TAG, "error=" + t.getMessage());
        }
        return null;
    }

    /**
     * 转换Egret消息
     */
    public String actionToEgretMessage(Action action) {
        return ActionCenter.getInstance().actionToEgretMessage(action);
    }

    /**
     * 转换普通消息
     */
    public String actionToMessage(Action action) {
        return ActionCenter.getInstance().actionToMessage(action);
    }

    /**
     * 在Activity创建时设置全屏，并记录刘海高度
     */
    public void fullScreenForActivityOnCreate(Activity activity) {
        NotchTools.getFullScreenTools()
                .fullScreenUseStatusForActivityOnCreate(activity, new OnNotchCallBack() {
                    @Override
                    public void onNotchPropertyCallback(NotchProperty notchProperty) {
                        // Runs when NotchTools reports the notch and stores its height in the
                        // shared config, where others read it through getAppSDKConfig.
                        AppSDK.this.config.mNotchHeight = notchProperty.geNotchHeight();
                    }
                });
    }

    public Activity getActContext() {
        return actContext;
    }

    public ActivityLifecycle getActivityLifecycle() {
        return lifecycle;
    }

    public AdConfig getAdConfig() {
        return this.adConfig;
    }

    public AntiAddictionConfig getAntiAddictionConfig() {
        return this.antiAddictionConfig;
    }

    public AppSDKConfig getAppSDKConfig() {
        return config;
    }

    public String getBuildTime() {
        return config.BuildTime;
    }

    public CodeConfig getCodeConfig() {
        return codeConfig;
    }

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    public PayConfig getPayConfig() {
        return payConfig;
    }

    public PushCallback getPushCallback() {
        return pushCallback;
    }

    /**
     * 获取版本号
     *
     * @return string
     */
    public String getSDKVersion() {
        return config.SdkVersion;
    }

    public SDKConfig getSdkConfig() {
        return this.sdkConfig;
    }

    public ShareConfig getShareConfig() {
        return shareConfig;
    }

    public void handleInit() {
        // Sends game-init down the native path, so it is tagged 1 and dispatched like any
        // sendActionFromNative call.
        Action action = new Action("game-init", 0, null);
        sendActionFromNative(action);
    }

    public void initAppsFlyer(Application application, String dev_key, final ActionCallback actionCallback) {
        // Runs only when Utils.isSupportClass accepts the AppsFlyerLib class name. All four
        // listener callbacks share one Action, and each only adds its own key to extra, so keys
        // pile up. For example, after onAttributionFailure and then onConversionDataSuccess, the
        // callback sees both entries.
        if (Utils.isSupportClass("com.appsflyer.AppsFlyerLib")) {
            AppsFlyerLib.getInstance().setDebugLog(false);
            final Action action = new Action();
            action.extra = new HashMap<>();
            AppsFlyerLib.getInstance().setMinTimeBetweenSessions(0);
            AppsFlyerLib.getInstance().init(dev_key, new AppsFlyerConversionListener() {
                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                    if (actionCallback != null) {
                        action.extra.put("onAppOpenAttribution", map);
                        actionCallback.onActionCallback(action);
                    }

                }

                @Override
                public void onAttributionFailure(String s) {
                    if (actionCallback != null) {
                        action.extra.put("onAttributionFailure", s);
                        actionCallback.onActionCallback(action);
                    }
                }

                @Override
                public void onConversionDataFail(String err) {
                    if (actionCallback != null) {
                        action.extra.put("onConversionDataFail", err);
                        actionCallback.onActionCallback(action);
                    }
                }

                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionData) {
                    // Conversion data is saved in the config even when actionCallback is null. The
                    // other three events are only forwarded.
                    AppSDK.getInstance().getAppSDKConfig().mConversionDataMap = conversionData;
                    if (actionCallback != null) {
                        action.extra.put("onConversionDataSuccess", conversionData);
                        actionCallback.onActionCallback(action);
                    }
                }
            }, application);
        }
    }

    public void initSDK(Context context, String OppoAppSecert, String VivoAppID) {
        // Oppo runs first, then vivo. Each catches its own failure, so a missing Oppo SDK does not
        // stop vivo init.
        initOppo(context, OppoAppSecert);
        initVivo(context, VivoAppID);
    }

    public void onActionCallback(Action action) {
        if (actionHandler != null) {
            actionHandler.onAction(action);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each fan-out method here has the same shape: a null or empty list does nothing, null
        // entries are skipped, and callbacks are called in list order.
        List<ActivityCallback> activityCallbackList = ActionCenter.getInstance().getAllCallbacks();
        if (activityCallbackList != null && activityCallbackList.size() > 0) {
            for (ActivityCallback callback : activityCallbackList) {
                if (callback != null) {
                    callback.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        List<ActivityCallback> activityCallbackList = ActionCenter.getInstance().getAllCallbacks();
        if (activityCallbackList != null && activityCallbackList.size() > 0) {
            for (ActivityCallback callback : activityCallbackList) {
                if (callback != null) {
                    callback.onCreate(savedInstanceState);
                }
            }
        }
    }

    public void onDestroy() {
        List<ActivityCallback> activityCallbackList = ActionCenter.getInstance().getAllCallbacks();
        if (activityCallbackList != null && activityCallbackList.size() > 0) {
            for (ActivityCallback callback : activityCallbackList) {
                if (callback != null) {
                    callback.onDestroy();
                }
            }
        }
    }

    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // Every callback sees the event even after one has handled it, and the result is the OR of
        // their answers. For example, results false, true, false call all three callbacks and
        // return true.
        boolean handler = false;
        List<ActivityCallback> activityCallbackList = ActionCenter.getInstance().getAllCallbacks();
        if (activityCallbackList != null && activityCallbackList.size() > 0) {
            for (ActivityCallback callback : activityCallbackList) {
                if (callback != null) {
                    final boolean result = callback.onKeyDown(keyCode, keyEvent);
                    if (result) {
                        handler = true;
                    }
                }
            }
        }
        return handler;
    }

    public void onPause(Activity activity) {
        List<ActivityCallback> activityCallbackList = ActionCenter.getInstance().getAllCallbacks();
        if (activityCallbackList != null && activityCallbackList.size() > 0) {
            for (ActivityCallback callback : activityCallbackList) {
                if (callback != null) {
                    callback.onPause(activity);
                }
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<ActivityCallback> activityCallbackList = ActionCenter.getInstance().getAllCallbacks();
        if (activityCallbackList != null && activityCallbackList.size() > 0) {
            for (ActivityCallback callback : activityCallbackList) {
                if (callback != null) {
                    callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    public void onResume(Activity activity) {
        //init
        if (!actContext.equals(activity)) {
            actContext = activity;
            lifecycle = new ActivityLifecycle(activity);
        }

        List<ActivityCallback> activityCallbackList = ActionCenter.getInstance().getAllCallbacks();
        if (activityCallbackList != null && activityCallbackList.size() > 0) {
            for (ActivityCallback callback : activityCallbackList) {
                if (callback != null) {
                    callback.onResume(activity);
                }
            }
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        // Full screen is reapplied only when focus is gained; losing focus does nothing.
        if (hasFocus) {
            //设置全屏幕
            NotchTools.getFullScreenTools()
                    .fullScreenUseStatusForOnWindowFocusChanged(activity);
        }
    }

    /**
     * egret调用native会调用该方法
     */
    public void receiveMsgFromHSDK(String json) {
        Log.d("TAG", "receiveMsgFromHSDK调用 =" + json);
        // A new ObjectMapper is created on each call to map the JSON onto Action. Malformed JSON
        // or fields that cannot be mapped end in the IOException branch, which prints the error
        // and drops the message.
        ObjectMapper mapper = new ObjectMapper();
        try {
            final Action action = mapper.readValue(json, Action.class);
            if (action != null) {
                // Messages arriving here carry tag 2, the same as in the Action overload and
                // unlike the 1 set by sendActionFromNative.
                action.setTag(2);
                ActionCenter.getInstance().dispatchActionToResponses(action);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收来自HSDK的Action消息
     */
    public void receiveMsgFromHSDK(Action action) {
        // Object form of the JSON path: it skips parsing and applies the same tag 2 and dispatch.
        // A null action is ignored.
        if (action != null) {
            action.setTag(2);
            ActionCenter.getInstance().dispatchActionToResponses(action);

        }
    }

    /**
     * native调用Egret会调用该方法
     */
    public void sendActionFromNative(Action action) {
        // A null action is ignored; otherwise the action is tagged 1 before dispatch.
        if (action != null) {
            action.setTag(1);
            ActionCenter.getInstance().dispatchActionToResponses(action);
        }
    }

    public void setPushCallback(PushCallback pushCallback) {
        this.pushCallback = pushCallback;
    }

    public void startSDK(Activity activity, ActionHandler handler) {

        try {
            // GameVersion is filled from the package's versionName only when it is empty, so a
            // value set before startSDK wins. Any lookup failure leaves it as it was.
            if (TextUtils.isEmpty(getAppSDKConfig().GameVersion)) {
                getAppSDKConfig().GameVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            }
        } catch (Exception e) {

        }
        // The handler and Activity are set before initConfig because initNetworkConfig reads
        // getActContext() for its WebView. initOaidConfig comes last, after the plugins are
        // registered.
        actionHandler = handler;
        actContext = activity;
        lifecycle = new ActivityLifecycle(activity);
        initConfig(activity);
        initOaidConfig();
    }
}
