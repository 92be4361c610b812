/*
 * Builds analytics log records and sends them into the SDK's action system. Each helper fills an
 * HTLog with an event type from the HTEventType constants, an optional event name and an extra
 * map. It puts the record under the key "htlog" in a new data map and wraps that in an Action
 * named "native-htlog" with 0 as its code. Most helpers hand that Action to ActionCenter for
 * dispatch to native responses, while htlogHook replies through the ActionResponse it is given.
 * The string constants are event names and extra keys that callers put into these records.
 */
package com.lanbero.gamesdk.common.utils;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.HTLog;

import java.util.HashMap;
import java.util.Map;

public class HTLogUtils {

    /**
     * Login event names, plus the keys and values used in their extra maps, such as login_type
     * paired with one of the app_ channel values.
     */
    public static final String HTEventLoginIn = "sdk_login";

    public static final String HTEventLoginSuccess = "sdk_loginsuccess";
    public static final String HTEventLoginFail = "sdk_loginfail";
    public static final String HTEventLogin_Type = "login_type";
    public static final String HTEventLogin_Type_Wechat = "app_wechat";
    public static final String HTEventLogin_Type_Mobile = "app_mobile";
    public static final String HTEventLogin_Type_QQ = "app_QQ";
    public static final String HTEventLogin_Type_GOOGLE = "app_google";
    public static final String HTEventLogin_Type_Tourist = "app_tourist";
    public static final String HTEventLogin_Type_OPPO = "app_oppo";
    public static final String HTEventLogin_Type_VIVO = "app_vivo";
    public static final String HTEventLogin_Type_XIAOMI = "app_xiaomi";
    public static final String HTEventLogin_Type_Try = "app_trylogin";
    public static final String HTEventLogin_Is_New = "is_new";
    public static final String HTEventLoginFail_Type = "login_callback";
    public static final String HTEventStartLogin = "sdk_startlogin";
    public static final String HTEventStartLogin_View = "view";
    public static final String HTEventStartLogin_CallBack = "start_callback";
    public static final String HTEventLoginOut = "sdk_logoutl";


    /**
     * Ad event name and the keys for placement, type, id, state, channel, callback and ecpm.
     */
    public static final String HTEventAD = "sdk_ad";
    public static final String HTEventAD_Pos = "ad_pos";
    public static final String HTEventAD_Type = "sdk_ad_type";
    public static final String HTEventAD_ID = "ad_placeid";
    public static final String HTEventAD_State = "ad_state";
    public static final String HTEventAD_Channel = "ad_channel";
    public static final String HTEventAD_Back = "ad_callback";
    public static final String HTEventAD_ECPM="ecpm";


    public static final String HTEventInit = "sdk_init";


    /**
     * Payment event and its keys; pay_state takes one of the paired success and fail values for
     * the order, SDK call, payment and goods stages.
     */
    public static final String HTEventPay = "sdk_c_pay";
    public static final String HTEventPay_Type = "pay_type";
    public static final String HTEventPay_Type_WX = "wxPay";
    public static final String HTEventPay_Type_AL = "aliPay";
    public static final String HTEventPay_Type_PAYPAL = "paypal";
    public static final String HTEventPay_Back = "pay_callback";
    public static final String HTEventPay_Amount = "pay_amount";
    public static final String HTEventPay_OrderId = "order_id";
    public static final String HTEventPay_State = "pay_state";
    public static final String HTEventPay_State_Order_Success = "ordersuccess";
    public static final String HTEventPay_State_Order_Fail = "orderfail";
    public static final String HTEventPay_State_Call_Success = "sdksuccess";
    public static final String HTEventPay_State_Call_Fail = "sdkfail";
    public static final String HTEventPay_State_Pay_Success = "paysuccess";
    public static final String HTEventPay_State_Pay_Fail = "payfail";
    public static final String HTEventPay_State_Send_Success = "goodssuccess";
    public static final String HTEventPay_State_Send_Fail = "goodsfail";


    /**
     * Share event name and the keys for its type, position, callback and state.
     */
    public static final String HTEventShare = "sdk_c_share";
    public static final String HTEventShare_Type = "share_type";
    public static final String HTEventShare_Pos = "share_pos";
    public static final String HTEventShare_Back = "share_callback";
    public static final String HTEventShare_State = "share_state";

    //sdk事件
    public static final String HTEventNameLoginSuccess = "sdk_login";//登录成功
    public static final String HTEventNameLoginFail = "sdk_loginfail";//登录失败

    public static final String HTEventNameBackLogin = "sdk_login_popup_back";//返回登录
    public static final String HTEventNameCloseLogin = "sdk_login_popup_close";//关闭登录

    public static final String HTEventNameOpenLogin = "sdk_openlogin";//打开登录

    //授权注册
    public static final String HTEventNameOnekeyStartAuth = "sdk_open_onekey";
    public static final String HTEventNameOnekeyStart = "sdk_one_key_start";//一键登录
    public static final String HTEventNameOpenVerified = "sdk_open_Verified";
    public static final String HTEventNameOnekeyClose = "sdk_one_key_close";
    public static final String HTEventNameGetVerifyClick = "sdk_click_getverify";
    public static final String HTEventNameOnekeyClick = "sdk_click_onekey";

    //账号
    public static final String HTEventNameOtherPhoneClick = "sdk_click_otherphone";
    public static final String HTEventNameOnekeyLogin = "sdk_one_key_login";//一键登录
    public static final String HTEventNameOnekeyOther = "sdk_one_key_other";//一键登录

    public static final String HTEventNameSMSClick = "sdk_click_phone";
    public static final String HTEventNameVisitorClick = "sdk_click_tourist";
    public static final String HTEventNameQQClick = "sdk_click_qq";
    public static final String HTEventNameWechatClick = "sdk_click_wechat";
    public static final String HTEventNameWechatResult = "sdk_wxcode_login";
    public static final String HTEventNameAgreementClick = "sdk_click_agreement";

    public static final String HTEventNameLoginOut = "sdk_logout";
    public static final String HTEventNameAntiAddiction = "sdk_anti-addiction";


    //用户属性
    public static final String HTUserPropertyNameLastTime = "sdk_last_time";
    public static final String HTUserPropertyNameTotalLogin = "sdk_total_login";

    /**
     * Ad video event names and the user property key used for the ad count.
     */
    public static final String HTEventNameAdVideoState = "sdk_ad";
    public static final String HTEventNameVideAdShow = "sdk_video_ad_show";//视频广告展示
    public static final String HTEventNameAdVideoShow = "sdk_video_ad_show";//视频广告展示
    public static final String HTUserPropertyNameRVCount = "sdk_total_ad";//广告

    public static final String HTEventNamePayStart = "sdk_pay_start";//支付开始
    public static final String HTEventNamePayEnd = "sdk_pay_end";//支付结束

    public static final String HTEventNameHook = "sdk_hook";//hook
    public static final String HTEventNameShare = "sdk_share";//分享
    public static final String HTEventNameShareQQClick = "sdk_shareclick_qq";//分享QQ
    public static final String HTEventNameShareWechatClick = "sdk_shareclick_wechat";//分享微信
    public static final String HTEventNameShareCloseClick = "sdk_shareclick_close";//关闭

    public static final String HTEventNameOpenShare = "sdk_open_share";//打开分享

    /**
     * Values for HTLog.eventType. In this class track is the only type sent with an event name;
     * the user_ types are sent with just a key and value in extra.
     */
    public static final String HTEventTypeTrack = "track";
    public static final String HTEventTypeUserSet = "user_set";
    public static final String HTEventTypeUserSetOnce = "user_setOnce";
    public static final String HTEventTypeUserUnset = "user_unset";
    public static final String HTEventTypeUserUserAdd = "user_add";

    /**
     * Powers of two, so each one marks a single bit and several can be combined in one int; for
     * example, 1 | 2 gives 3 for the first two.
     */
    public static final int HTLogTypeAli = 1;
    public static final int HTLogTypeTga = 2;
    public static final int HTLogTyeeSelbezaAI = 4;
    public static final int HTLogTypeSelbezaPlatform = 8;

    /**
     * Sends a user_add record whose extra maps key to num, boxed as an Integer; no event name is
     * set.
     */
    public static void htLogAddUserProperty(String key, int num) {
        HTLog log = new HTLog();
        log.eventType = HTEventTypeUserUserAdd;
        log.extra = new HashMap<>();
        log.extra.put(key, num);
        Map<String, Object> allData = new HashMap<String, Object>();
        allData.put("htlog", log);
        Action action = new Action("native-htlog", 0, allData);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * Sends a user_setOnce record; value is boxed as a Long, so a reader of extra gets a Long, not
     * an Integer.
     */
    public static void htLogSetOnceUserProperty(String key, long value) {
        HTLog log = new HTLog();
        log.eventType = HTEventTypeUserSetOnce;
        log.extra = new HashMap<>();
        log.extra.put(key, value);
        Map<String, Object> allData = new HashMap<String, Object>();
        allData.put("htlog", log);
        Action action = new Action("native-htlog", 0, allData);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * Works like htLogSetOnceUserProperty but uses the user_set type.
     */
    public static void htLogSetUserProperty(String key, long value) {
        HTLog log = new HTLog();
        log.eventType = HTEventTypeUserSet;
        log.extra = new HashMap<>();
        log.extra.put(key, value);
        Map<String, Object> allData = new HashMap<String, Object>();
        allData.put("htlog", log);
        Action action = new Action("native-htlog", 0, allData);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * Sends a track record. extra is stored as given, with no copy, and may be null. property is
     * set only when it is non-null; a null leaves HTLog's own default in place.
     */
    public static void htLogEvent(String eventName, Map<String, Object> extra, Map<String, Object> property) {
        HTLog log = new HTLog();
        log.eventType = HTEventTypeTrack;
        log.eventName = eventName;
        log.extra = extra;
        if (property != null) {
            log.property = property;
        }
        Map<String, Object> allData = new HashMap<String, Object>();
        allData.put("htlog", log);
        Action action = new Action("native-htlog", 0, allData);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * Builds a track record named sdk_hook with an empty extra and passes it to
     * actionResponse.replyActionToNative instead of ActionCenter, so only that response receives
     * it. actionResponse must be non-null.
     */
    public static void htlogHook(ActionResponse actionResponse) {
        HTLog log = new HTLog();
        log.eventName = HTEventNameHook;
        log.eventType = HTEventTypeTrack;
        log.extra = new HashMap<>();

        HashMap<String, Object> allData = new HashMap<>();
        allData.put("htlog", log);
        actionResponse.replyActionToNative("native-htlog", 0, allData);
    }

    public static void htlogSDKStart(ActionResponse actionResponse) {

    }

    /**
     * Sends a track record with at most one extra entry. An empty or null key leaves extra unset:
     * ("x", "", "v") sends no extra, while ("x", "k", null) sends k mapped to null.
     */
    public static void htLogEventWithProperty(String eventName, String key, String value) {
        HTLog log = new HTLog();
        log.eventType = HTEventTypeTrack;
        log.eventName = eventName;
        if (!TextUtils.isEmpty(key)){
            log.extra = new HashMap<>();
            log.extra.put(key, value);
        }
        Map<String, Object> allData = new HashMap<String, Object>();
        // Uses the same "htlog" key and "native-htlog" name as the other helpers, so receivers
        // handle every record the same way.
        allData.put("htlog", log);
        Action action = new Action("native-htlog", 0, allData);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }
}
