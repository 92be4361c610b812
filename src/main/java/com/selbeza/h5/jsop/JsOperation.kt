/*
 * Bridges messages between the web page and the native side. The page calls
 * webviewSendMsgToAndroid with JSON, which is parsed into an Action. A few action names are
 * handled locally: title, refresh, login replay, logout, game start and cache clearing. Everything
 * else goes to SDKBridge.receiveMsgFromHSDK. Replies go back through sendMessageToHSDK, which
 * serializes an Action and calls the page's androidSendMsgToWebview function. Sending needs both
 * context and webView to be non-null.
 */
package com.selbeza.h5.jsop

import android.webkit.JavascriptInterface
import com.selbeza.h5.app.MainActivity
import com.lanbero.gamesdk.SDKBridge
import com.lanbero.gamesdk.common.AppSDK
import com.lanbero.gamesdk.common.action.Action
import com.lanbero.gamesdk.common.logs.Log
import com.tencent.smtt.sdk.WebIconDatabase
import com.tencent.smtt.sdk.WebStorage
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewDatabase
import org.codehaus.jackson.map.ObjectMapper
import java.io.IOException

class JsOperation(private var context: MainActivity?, private var webView: WebView?) {

    /**
     * 向 WEB 发送消息
     *
     * @param action 消息内容
     */
    fun sendMessageToHSDK(action: Action) {
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again: a'b becomes a\'b.
        val json = ObjectMapper().writeValueAsString(action)
        // 转义后再放进 JS 单引号字符串
        val escaped = json.replace("\\", "\\\\").replace("'", "\\'")

        // loadUrl is posted to the UI thread because this method is also called from the bridge
        // callback; a null context or webView throws here.
        context!!.runOnUiThread {
            // 发送消息给 WEB
            webView!!.loadUrl("javascript:androidSendMsgToWebview('$escaped')")
        }
    }

    /**
     * SDK 转发来自 WEB 的消息
     *
     * @param message 消息内容
     */
    @JavascriptInterface
    @Throws(IOException::class)
    fun webviewSendMsgToAndroid(message: String) {
        Log.i(TAG, "webviewSendMsgToAndroid: $message")

        // 取消息头的信息
        val action = ObjectMapper().readValue(message, Action::class.java)

        // 如果有特殊处理
        when (action.action) {
            /* 游戏修改标题文字 */
            "setTitleText" -> {
                // A missing title becomes an empty string; a title that is not a String throws
                // ClassCastException.
                val context = context ?: return
                context.setTitleText((action.extra["title"] ?: "") as String)
                return
            }
            /* 游戏刷新 WebView，不发给 SDK */
            "refreshWebView" -> {
                val context = context ?: return
                context.refreshWebView()
                return
            }
            /* 用户登录信息截获，不发给 SDK */
            "user_login_show_dialog" -> {
                // Changes the shared login action before replaying it to the page, then sends the
                // stored user id action; the SDK gets nothing.
                SDKBridge.loginAction.action = "user_login_show_dialog"
                // 把内容回传给 WEB
                sendMessageToHSDK(SDKBridge.loginAction)
                // 把内容回传给 WEB
                sendMessageToHSDK(SDKBridge.userIdAction)
                return
            }
            "user-logout",
            /* 用户登出 */
            "logout" -> {
                // 把内容回传给 SDK
                SDKBridge.receiveMsgFromHSDK(message)
                //删除code
                AppSDK.getInstance().codeConfig.CodeBook = null
                // By this point the message has reached the SDK and CodeBook is cleared, so both
                // still happen when context is null.
                val context = context ?: return
                // 由客户自行处理逻辑
                context.logout()
                // 不再发送后续消息给 SDK
                return
            }
            /* 游戏认为 WEB 页面已经加载完成，调用此方法显示游戏 */
            "game-init" -> {
                // 刘海高度
                if (AppSDK.getInstance().appSDKConfig.mNotchHeight != -1) {
                    // -1 marks an unknown notch height, so the key keeps its earlier value.
                    SDKBridge.initAction.extra["height"] = AppSDK.getInstance().appSDKConfig.mNotchHeight
                }

                // 显示界面
                context?.showView()
                // 把初始化信息回传给 WEB
                sendMessageToHSDK(SDKBridge.initAction)
                return
            }

            "clear-cache" -> {
                // Wipes page storage, saved logins, form data and icons; the message is not
                // forwarded to the SDK.
                WebStorage.getInstance().deleteAllData(); //清除localStorage的所有数据

                WebViewDatabase.getInstance(AppSDK.getInstance().actContext)
                    .clearUsernamePassword(); //清楚用户名密码
                WebViewDatabase.getInstance(AppSDK.getInstance().actContext)
                    .clearHttpAuthUsernamePassword(); //清除httpAuth的帐号密码
                WebViewDatabase.getInstance(AppSDK.getInstance().actContext).clearFormData(); //清除表单信息
                WebIconDatabase.getInstance().removeAllIcons(); //清除网页图标
                return
            }
        }

        // 把内容回传给 SDK
        SDKBridge.receiveMsgFromHSDK(message)
    }

    companion object {
        const val TAG = "JsOperation"
    }
}
