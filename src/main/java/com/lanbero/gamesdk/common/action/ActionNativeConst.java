/*
 * Collects the string action names that native modules exchange through the action center:
 * platform login-code requests, share and payment requests, payment-support checks, log events,
 * anti-addiction notices and downloads. Most names come in pairs, with a request name beside its
 * reply name. ActionResponse builds an Action around one of these strings and sends it either back
 * to the caller or on to the native responses. Both ends are linked only by the text of the value,
 * so changing a value changes the action name every user of the constant sends or expects.
 */
package com.lanbero.gamesdk.common.action;

/**
 * native调用原生的api
 */
public class ActionNativeConst {


    /**
     * 显示实名认证
     */
    public static final String NATIVE_SHOW_REAL_NAME_AUTH = "native-show-real-name-auth";

    /**
     * 支付实名认证的回调
     */
    public static final String NATIVE_PAY_REAL_AUTH_REPLY = "native-pay-real-auth-reply";

    /**
     * 这是开始心跳的统计广播
     */
    public static final String NATIVE_START_HEART_BEAT = "native-start-heart-beat";
    /**
     * Stop counterpart of NATIVE_START_HEART_BEAT; the two values differ only in the start/stop
     * word.
     */
    public static final String NATIVE_STOP_HEART_BEAT = "native-stop-heart-beat";

    /**
     * 使用广播通知sdk 启动弹窗 (noti)
     */
    public static final String NATIVE_ACTION_SHOW_DIALOG = "native-show-dialog";


    /**
     * 发起一键登陆 (req)
     */
    public static final String NATIVE_ACTION_ONEKEY_AUTH = "native-start-onekey-auth";
    //回调广播  (noti ctx)
    public static final String NATIVE_ONEKEY_AUTH_REPLY = "native-reply-start-onekey-auth";


    /**
     * 游客登录
     */
    public static final String NATIVE_REQ_ACTION_VISITOR_LOGIN = "native-user-visitorlogin";

    /**
     * Request name for a QQ login code, paired by name with NATIVE_REPLY_QQ_LOGIN_CODE on the next
     * line.
     */
    public static final String NATIVE_REQ_ACTION_QQ_LOGIN_CODE = "native-req-action-qq-login-code";
    public static final String NATIVE_REPLY_QQ_LOGIN_CODE = "native-reply-action-qq-login-code";

    /**
     * 各个渠道发起的通知
     */
    public static final String NATIVE_REPLY_WECHAT_GET_CODE = "native-reply-wx-getcode";
    /**
     * Reply name for a WeChat share; the image request is NATIVE_REQ_WECHAT_SHARE_IMG below, and
     * further WeChat share requests (by path, URL, mini program) are declared later in the class.
     */
    public static final String NATIVE_WECHAT_SHARE_REPLY = "native-reply-wx-share";
    public static final String NATIVE_REQ_WECHAT_SHARE_IMG = "native-wx-share-img";

    /**
     * Get-code replies take the form native-reply-<platform>-getcode, while the matching requests
     * declared further down use native-<platform>-getcode without the reply word, e.g.
     * native-twitter-getcode for this one.
     */
    public static final String NATIVE_REPLY_TWITTER_GET_CODE = "native-reply-twitter-getcode";

    public static final String NATIVE_REPLY_FACEBOOK_GET_CODE = "native-reply-facebook-getcode";

    public static final String NATIVE_REPLY_GOOGLE_GET_CODE = "native-reply-google-getcode";

    public static final String NATIVE_WE_ENTRY_REPLY_GET_CODE = "native-reply-we-entry-getcode";

    public static final String NATIVE_WE_ENTRY_REPLY_SHARE = "native-reply-we-entry-share";

    public static final String NATIVE_REPLY_OPPO_GET_CODE = "native-reply-oppo-getcode";

    public static final String NATIVE_REPLY_VIVO_GET_CODE = "native-reply-vivo-getcode";

    public static final String NATIVE_REPLY_XIAOMI_GET_CODE = "native-reply-xiaomi-getcode";

    /**
     * For QQ image share the reply is declared before its request, the reverse of most pairs here.
     */
    public static final String NATIVE_QQ_SHARE_IMAGE_REPLY = "native-reply-qq-share-image";
    public static final String NATIVE_REQ_QQ_SHARE_IMAGE = "native-qq-share-image";


    // 微信小程序分享
    /**
     * 小程序分享请求
     */
    public static final String NATIVE_WECHAT_SHARE_MINI_PROGRAM_REQ = "native-wx-share-miniprogram-req";

    /**
     * 小程序分享响应
     */
    public static final String NATIVE_WECHAT_SHARE_MINI_PROGRAM_REPLY = "native-wx-share-miniprogram-reply";
    /**
     * Image share by path, a separate action from NATIVE_REQ_WECHAT_SHARE_IMG.
     */
    public static final String NATIVE_REQ_WECHAT_SHARE_IMG_BY_PATH = "native-wx-share-img-by-path";

    // native 用户登录的请求
    public static final String NATIVE_ACTION_USER_LOGIN = "native-user-login";

    // native 用户登出
    public static final String NATIVE_ACTION_USER_LOGOUT = "native-user-logout";

    public static final String NATIVE_CREATE_PAY_REPLY = "native-create-pay-reply";


    // 谷歌登录
    public static final String NATIVE_USER_GOOGLE_LOGIN_REQ = "native-user-google-login-req";

    public static final String NATIVE_USER_GOOGLE_LOGIN_REPLY = "native-user-google-login-reply";


    // Facebook登录
    public static final String NATIVE_USER_FACEBOOK_LOGIN_REQ = "native-user-facebook-login-req";

    public static final String NATIVE_USER_FACEBOOK_LOGIN_REPLY = "native-user-facebook-login-reply";

    // 发起微信 获取code
    public static final String NATIVE_ACTION_WECHAT_GET_CODE = "native-wx-getcode";

    /**
     * QQ URL share uses the -req/-reply suffix style, unlike the QQ image share pair whose values
     * carry no req word.
     */
    public static final String NATIVE_QQ_SHARE_URL_REQ = "native-qq-share-url-req";
    public static final String NATIVE_QQ_SHARE_URL_REPLY = "native-qq-share-url-reply";

    // 微信分享链接
    public static final String NATIVE_WX_SHARE_URL_REQ = "native-wx-share-url-req";

    public static final String NATIVE_WX_SHARE_URL_REPLY = "native-wx-share-url-reply";

    // QQ分享到小程序
    public static final String NATIVE_QQ_SHARE_MINI_PROGRAM_REQ = "native-qq-share-mini-program-req";

    public static final String NATIVE_QQ_SHARE_MINI_PROGRAM_REPLY = "native-qq-share-mini-program-reply";

    // 发起 Twitter 登录
    public static final String NATIVE_ACTION_TWITTER_GET_CODE = "native-twitter-getcode";

    // 发起 Facebook 登录
    public static final String NATIVE_ACTION_FACEBOOK_GET_CODE = "native-facebook-getcode";

    // 发起 Google 登录
    public static final String NATIVE_ACTION_GOOGLE_GET_CODE = "native-google-getcode";

    /**
     * WeChat payment has three names, a request, a reply and a separate result; the other pay
     * channels below have only a req/reply pair each.
     */
    public static final String NATIVE_WECHAT_PAY_REQ = "native-wechat-pay-req";
    public static final String NATIVE_WECHAT_PAY_REPLY = "native-wechat-pay-reply";
    public static final String NATIVE_WECHAT_PAY_RESULT = "native-wechat-pay-result";
    public static final String NATIVE_ALIPAY_REQ = "native-alipay-req";
    public static final String NATIVE_ALIPAY_REPLY = "native-alipay-reply";
    public static final String NATIVE_GOOGLE_PAY_REQ = "native-google-pay-req";
    public static final String NATIVE_GOOGLE_PAY_REPLY = "native-google-pay-reply";
    public static final String NATIVE_PAYPAL_PAY_REQ = "native-paypal-pay-req";
    public static final String NATIVE_PAYPAL_PAY_REPLY = "native-paypal-pay-reply";

    /**
     * Payment req/reply pairs for the oppo, xiaomi and vivo channels, built the same way as the
     * ones above.
     */
    public static final String NATIVE_OPPO_PAY_REQ = "native-oppo-pay-req";
    public static final String NATIVE_OPPO_PAY_REPLY = "native-oppo-pay-reply";
    public static final String NATIVE_XIAOMI_PAY_REQ = "native-xiaomi-pay-req";
    public static final String NATIVE_XIAOMI_PAY_REPLY = "native-xiaomi-pay-reply";
    public static final String NATIVE_VIVO_PAY_REQ = "native-vivo-pay-req";
    public static final String NATIVE_VIVO_PAY_REPLY = "native-vivo-pay-reply";

    //设置当前是否正在登陆弹窗 (req)
    public static final String NATIVE_SET_LOGIN_DIALOG_SHOW = "native-set-login-dialog-show";

    /**
     * 登录方式注册事件
     */
    public static final String NATIVE_APPLOG_EVENT_REGISTER = "native-applog-register";

    /**
     * 充值事件
     */
    public static final String NATIVE_APPLOG_EVENT_PAY = "native-applog-pay";

    /**
     * Support checks, one req/reply pair per pay channel, seven in all: alipay, google, wechat,
     * paypal, oppo, vivo and xiaomi.
     */
    public static final String NATIVE_ALIPAY_SUPPORT_REQ = "native-alipay-support-req";
    public static final String NATIVE_ALIPAY_SUPPORT_REPLY = "native-alipay-support-reply";

    public static final String NATIVE_GOOGLE_SUPPORT_REQ = "native-google-support-req";
    public static final String NATIVE_GOOGLE_SUPPORT_REPLY = "native-google-support-reply";

    public static final String NATIVE_WECHAT_SUPPORT_REQ = "native-wechat-support-req";
    public static final String NATIVE_WECHAT_SUPPORT_REPLY = "native-wechat-support-reply";

    public static final String NATIVE_PAYPAL_SUPPORT_REQ = "native-paypal-support-req";
    public static final String NATIVE_PAYPAL_SUPPORT_REPLY = "native-paypal-support-reply";

    public static final String NATIVE_OPPO_SUPPORT_REQ = "native-oppo-support-req";
    public static final String NATIVE_OPPO_SUPPORT_REPLY = "native-oppo-support-reply";

    public static final String NATIVE_VIVO_SUPPORT_REQ = "native-vivo-support-req";
    public static final String NATIVE_VIVO_SUPPORT_REPLY = "native-vivo-support-reply";

    public static final String NATIVE_XIAOMI_SUPPORT_REQ = "native-xiaomi-support-req";
    public static final String NATIVE_XIAOMI_SUPPORT_REPLY = "native-xiaomi-support-reply";

    /**
     * This value joins check and update with an underscore where the other values use hyphens, so
     * code should refer to the constant rather than retype the text.
     */
    public static final String NATIVE_ACTION_CHECK_UPDATE = "native-check_update";

    public static final String NATIVE_ACTION_REQUEST_OAID = "native-oaid";

    /**
     * The two log names differ only by the -appsFlyer suffix, which has mixed-case letters; they
     * are separate action names.
     */
    public static final String NATIVE_HTLOG = "native-htlog";
    public static final String NATIVE_HTLOG_APPSFLYER= "native-htlog-appsFlyer";

    /**
     * Get-code requests for oppo, vivo and xiaomi; their replies are NATIVE_REPLY_OPPO_GET_CODE
     * and its neighbours above.
     */
    public static final String NATIVE_ACTION_OPPO_GET_CODE = "native-oppo-getcode";
    public static final String NATIVE_ACTION_VIVO_GET_CODE = "native-vivo-getcode";
    public static final String NATIVE_ACTION_XIAOMI_GET_CODE = "native-xiaomi-getcode";

    public static final String NATIVE_GET_OLD_SDK_UDID_REQ = "native-get-old-sdk-udid-req";
    public static final String NATIVE_GET_OLD_SDK_UDID_REPLY = "native-get-old-sdk-udid-reply";

    public static final String NATIVE_PAY_FINISH = "native-pay-finish";

    // oppo
    public static final String NATIVE_ACTION_OPPO_USER_INFO_TRY_REPLY = "sdk-get-oppo-info-try-reply";
    /**
     * The vendor user-info values here and below begin with sdk- rather than native-, though the
     * constants keep the NATIVE_ prefix; each reply is declared above its request.
     */
    public static final String NATIVE_ACTION_OPPO_USER_INFO_TRY = "sdk-get-oppo-info-try-req";

    //vivo
    public static final String NATIVE_ACTION_VIVO_USER_INFO_TRY_REPLY = "sdk-get-vivo-info-try-reply"; //回调
    public static final String NATIVE_ACTION_VIVO_USER_INFO_TRY = "sdk-get-vivo-info-try-req";         //请求

    // 小米
    public static final String NATIVE_ACTION_XIAOMI_USER_INFO_TRY_REPLY = "sdk-get-xiaomi-info-try-reply"; //回调
    public static final String NATIVE_ACTION_XIAOMI_USER_INFO_TRY = "sdk-get-xiaomi-info-try-req";         //请求

    public static final String NATIVE_EVENT_ACTIVE = "native-event-active";

    /**
     * The value carries no native- prefix even though the constant name does.
     */
    public static final String NATIVE_ACTION_REAL_NAME_SUCCESS = "real-name-success";
    public static final String NATIVE_ACTION_GAME_INIT = "native-game-init";

    public static final String NATIVE_ADDICTION_CONFIG = "native-addiction-config";

    /**
     * The value's text does not follow the constant's name letter for letter, so code should refer
     * to the constant, not retype the string.
     */
    public static final String NATIVE_SHOW_ANTI_ADDICTION_DIALOG = "native-shwo-anti-addiction-dialog";


    public static final String NATIVE_ACTION_DOWNLOAD_FILE = "native-download-file";
}
