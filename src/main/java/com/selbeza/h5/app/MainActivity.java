/*
 * Hosts the H5 game in an X5 WebView that stays hidden until showView, and forwards activity
 * lifecycle and system events to AppSDK. onCreate registers JsOperation under the name android,
 * attaches it to SDKBridge, fills AppSDKConfig from manifest meta-data, and then starts the SDK
 * and runs its init. The public methods let other code show the page, load the game URL, report an
 * init failure and restart init on logout.
 */
package com.selbeza.h5.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.selbeza.h5.jsop.JsOperation;
import com.tencent.smtt.sdk.WebView;

/**
 * 游戏页：X5 WebView 承载 H5 游戏，页面通过 JsOperation 与 SDK 通信
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    /**
     * 页面调用 window.android.webviewSendMsgToAndroid(json)
     */
    public static final String JS_NAME = "android";

    private WebView webView;
    private JsOperation jsOperation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSDK.getInstance().fullScreenForActivityOnCreate(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        AppSDKConfig config = AppSDK.getInstance().getAppSDKConfig();
        // Appends the configured UA marker to the default user agent, separated by a space.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " " + config.UA);
        // Hidden at start; showView reveals it.
        webView.setVisibility(View.INVISIBLE);
        setContentView(webView);

        jsOperation = new JsOperation(this, webView);
        // Registered before any page loads, so pages can reach the interface.
        webView.addJavascriptInterface(jsOperation, JS_NAME);
        SDKBridge.attach(this, jsOperation);

        // The config is filled before startSDK and handleInit, so they see the manifest values.
        loadConfig(config);
        AppSDK.getInstance().startSDK(this, SDKBridge.getInstance());
        AppSDK.getInstance().onCreate(savedInstanceState);
        AppSDK.getInstance().handleInit();
    }

    /**
     * 从清单 meta-data 读取游戏与各平台的配置
     */
    private void loadConfig(AppSDKConfig config) {
        // If the package lookup fails or there is no meta-data, the config keeps its earlier
        // values.
        Bundle metaData;
        try {
            metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (metaData == null) {
            return;
        }
        config.GameID = metaData.getString("GAME_ID");
        config.GameTp = metaData.getString("GAME_TP");
        config.Channel = metaData.getString("CHANNEL");
        config.WeChatAppID = metaData.getString("WECHAT_APP_ID");
        config.QQAppID = metaData.getString("QQ_APP_ID");
        config.TopOnAppID = metaData.getString("TOPON_APP_ID");
        config.TopOnAppKey = metaData.getString("TOPON_APP_KEY");
        // AppLogKey defaults to an empty string; the other keys become null when absent.
        config.AppLogKey = metaData.getString("APPLOG_KEY", "");
    }

    public void setTitleText(final String title) {
        // Posts to the UI thread so that it can be called from other threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTitle(title);
            }
        });
    }

    public void refreshWebView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reloads the page that is currently loaded.
                webView.reload();
            }
        });
    }

    public void showView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 登录成功后加载游戏页
     */
    public void loadGame() {
        // Touches the WebView directly, so it must run on the UI thread; with no GameUrl nothing
        // loads.
        String url = AppSDK.getInstance().getAppSDKConfig().GameUrl;
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    public void onInitFailed(Action action) {
        // Shows the action's error message, or a fixed failure text when there is none.
        String msg = action.meta == null ? null : action.meta.errMsg;
        Toast.makeText(this, msg == null ? "初始化失败" : msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 页面登出：密码本已清除，重新初始化并登录
     */
    public void logout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hidden and blanked so that the old game page stops and is not seen during
                // re-init; SDKBridge is reset before handleInit starts over.
                webView.setVisibility(View.INVISIBLE);
                webView.loadUrl("about:blank");
                SDKBridge.reset();
                AppSDK.getInstance().handleInit();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is resumed and paused with the activity, before the SDK is told.
        webView.onResume();
        AppSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        AppSDK.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is torn down first, then the WebView, and both before super.onDestroy.
        AppSDK.getInstance().onDestroy();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The SDK gets the key first; if it consumes it, default handling such as back closing the
        // activity is skipped.
        return AppSDK.getInstance().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }
}
