/*
 * Holds the integer result codes the SDK reports for actions: 0 means the action completed, and
 * every other code, from 10000 up, names one failure or status. The codes are grouped by feature,
 * such as payment, sharing, login, push tags and the minor-protection rules. They are compile-time
 * constants, so callers inline them, and a changed value reaches only code that is recompiled.
 * StrUtils.getString turns a code into the string resource named "E" plus the number, for example
 * 10001 into E10001, so a code that needs user-facing text also needs that resource.
 */
package com.lanbero.gamesdk.common.utils;

/**
 * @des 错误码常量
 */
public class StrConst {
    /**
     * Action actionID
     */
    public static final int SUCCESS_ACTION = 0; // 操作完成
    /**
     * Codes in this first block are not in numeric order: 10001 comes before 10000, and 10003
     * before 10002. Look a code up by its value, not by its position.
     */
    public static final int ERROR_NO_INSTALL_PACKAGE = 10001; // 没有指定安装包
    public static final int ERROR_ACTION_EXCEPTION = 10000; // 相应行为异常
    public static final int ERROR_FILE_CAN_NOT_READ = 10003; // 文件不存在或支持读取
    public static final int ERROR_NO_FILE_WRITE_PERMISSION = 10002; // 没有文件写入权限,或存储卡不存在
    public static final int ERROR_SET_USER_ACCOUNT_ID = 10004; // 设置用户账号信息失败
    public static final int ERROR_HTLOG_ERROR = 10005; // 初始化HTLog发生问题
    public static final int ERROR_HTLOG_DATA_ERROR = 10006; // 数据发送错误
    /**
     * Pairs with ERROR_SET_DEVICE_ID, which follows: one code is for reading the device id and the
     * other for setting it.
     */
    public static final int ERROR_GET_DEVICE_ID = 10007; // 获取G_devicesID失败

    /**
     * Action WeChat actionID
     */
    public static final int ERROR_SET_DEVICE_ID = 10008; // 设置G_devicesID失败
    public static final int ERROR_INIT_WECHAT_FAILED = 10009; // 微信SDK初始化失败
    public static final int ERROR_GET_WECHAT_INSTALL_FAILED = 10010; // 获取是否安装了微信异常
    public static final int ERROR_WECHAT_NOT_INSTALL = 10011; // 没有安装微信
    public static final int ERROR_WECHAT_JUMP_FAILED = 10012; // 微信跳转失败
    public static final int ERROR_WECHAT_PAY_FAILED = 10013; // 微信支付失败
    /**
     * ERROR_WCHAT_GET_CODE further down also concerns the WeChat callback code but has a different
     * value (10020). A caller must compare against the exact constant it expects.
     */
    public static final int ERROR_WECHAT_GET_CODE = 10014; // 微信回调code异常
    public static final int ERROR_WECHAT_GET_SHARE_DATA = 10015; // 获取微信分享参数出错
    public static final int ERROR_LOGIN_DATA = 10016; // 登录返回参数出错
    /**
     * Cancellation has separate codes per channel: 10017 here, 10023 for QQ login, 10025 and 10037
     * for WeChat, 10030 for one-key login, 10033 for QQ share, 10074 for Alipay, 10084 for payment
     * in general, 10119 for PayPal and 10131 for Google. A check for "any cancel" must list each
     * one.
     */
    public static final int ERROR_USER_CLOSE = 10017; // 用户手动取消
    public static final int ERROR_TOKEN_EXPIRED = 10018; // token已失效
    public static final int ERROR_VERIFY_CODE_LOGIN = 10019; // 验证码登录失败
    public static final int ERROR_WCHAT_GET_CODE = 10020; // 微信回调code

    /**
     * Action QQ actionID
     */
    public static final int ERROR_QQ_INIT = 10021; // qq sdk初始化异常。
    /**
     * QQ failures are split by stage, as they are for WeChat: init 10021, login 10022, login
     * cancel 10023, not installed 10032, and share cancel or fail 10033 and 10034.
     */
    public static final int ERROR_QQ_LOGIN = 10022; // qq sdk登录失败。
    public static final int ERROR_QQ_LOGIN_CANCEL = 10023; // qq 登录已经取消。
    public static final int ERROR_SHARE_FILE_NOT_FOUND = 10024;   // 文件not found

    /**
     * Action 一键登录/短信登录--- actionID
     */
    public static final int ERROR_WECHAT_USER_CANCEL = 10025; // 用户取消
    public static final int ERROR_ONEKEY_INIT_SDK = 10026; // 一键登录初始化SDK失败。
    public static final int ERROR_ONEKEY_NO_APP_ID = 10027; // 缺少一键登录AppId。
    /**
     * Network trouble also has the codes 10053, 10096 and 10107. This one is for the network being
     * switched off, not for a request that failed.
     */
    public static final int ERROR_NETWORK_NOT_AVAILABLE = 10028; // 网络未开启。
    public static final int ERROR_START_ONEKEY_AUTH = 10029; // 启动一键登录失败。
    public static final int ERROR_ONEKEY_USER_CANCEL = 10030; // 用户取消本机登录。
    /**
     * The one-key login codes from 10026 to 10031 follow the order of that flow: SDK init, app id,
     * network, starting auth, user cancel and finally the token.
     */
    public static final int ERROR_ONEKEY_GET_TOKEN = 10031; // 获取登录token失败。

    /**
     * Action 分享-- actionID
     */
    public static final int ERROR_QQ_NOT_INSTALL = 10032; // 没有安装QQ
    public static final int ERROR_QQ_SHARE_CANCEL = 10033;  // 用户取消QQ分享
    public static final int ERROR_QQ_SHARE_FAIL = 10034;  // QQ分享失败
    public static final int ERROR_WECHAT_SHARE_IMG_NULL = 10035; // 微信图片为空
    public static final int ERROR_WECHAT_SHARE_IMG_FAILED = 10036; // 微信图片获取失败
    public static final int ERROR_WECHAT_SHARE_CANCEL = 10037; // 微信分享取消
    public static final int ERROR_WECHAT_SHARE_REJECT = 10038; // 用户拒绝授权微信分享
    public static final int ERROR_WECHAT_SHARE_POST_FAILED = 10039; // 微信网络请求失败
    public static final int ERROR_WECHAT_SHARE_MINI_PROGRAM = 10040; // 拉起小程序
    /**
     * ERROR_WECHAT_SHARE_FAILED is the general share failure. Codes 10035 to 10040 and 10042 each
     * name a narrower cause, so check those first when a specific message is wanted.
     */
    public static final int ERROR_WECHAT_SHARE_FAILED = 10041; // 微信分享失败。
    public static final int ERROR_WECHAT_SHARE_RES_NOT_FOUND = 10042; // 微信分享资源不存在

    /**
     * Action 讯飞语音相关-- actionID
     */
    public static final int ERROR_PERMISSION_FILE_WRITE = 10043; //没有读写文件的权限
    public static final int ERROR_VOICE_SIGNE = 10044;// 语音转文字签名出错
    public static final int ERROR_ANDROID_SIGN_ERROR = 10045; // 签名校验错误

    /**
     * Action 版本更新-- actionID
     */
    public static final int ERROR_ONLY_ONE_FILE_DOWNLOAD = 10046; // 文件下载重复请求（同一时间只能下载一次）

    /**
     * Action 防沉迷-- actionID
     */
    public static final int ERROR_GET_ANIT_ADDICTION_CONFIG = 10047; //访问防沉迷配置错误


    /**
     * Action 实名认证-- actionID
     */
    public static final int ERROR_NOT_LOGIN = 10048; //未登录时的操作
    public static final int ERROR_REAL_NAME_AUTH = 10049; // 实名认证返回出错
    public static final int ERROR_REAL_NAME_AUTH_NET = 10050; // 实名认证返回网络异常
    public static final int ERROR_CHECK_REAL_NAME_NET = 10051; // 查询实名信息返回网络异常
    /**
     * Real-name codes come in pairs that split a network failure from an error the server
     * returned: 10050 and 10049 for submitting, 10051 and 10052 for querying.
     */
    public static final int ERROR_CHECK_REAL_NAME = 10052; // 查询实名信息返回错误



    public static final int ERROR_NETWORK_ERROR = 10053; //网络请求错误

    public static final int ERROR_HEART_BEAT = 10054; //实名认证心跳本地错误
    /**
     * Codes 10054 to 10058 mark limits raised on the device itself rather than by a server reply.
     * The hours and ages live only in the names and comments, and this class holds no logic that
     * checks them.
     */
    public static final int ERROR_REAL_NAME_UNAUTHORIZED_ONE_HOUR = 10055; //游客未成年超出1小时
    public static final int ERROR_REAL_NAME_UNDER_AGE_22_8 = 10056; //当前未成年小于22。将要关闭
    public static final int ERROR_NON_HOLIDAY_HOURS = 10057; //非节假日未成年每日22:00-次日8:00开放聊天功能。
    public static final int ERROR_HOLIDAY_HOURS = 10058; //未成年人在法定节假日20:00-21:00开放聊天功能,本地错误


    /**
     * Action 推送-- actionID
     */

    public static final int ERROR_SET_TAG_COUNT = 10059; // 设置标签数量超过上限
    public static final int ERROR_SET_TAG_FREQUENCY = 10060; // 设置标签频率限制
    public static final int ERROR_SET_TAG_REPEAT = 10061; // 设置和已有的标签重复
    public static final int ERROR_SET_TAG_UNBIND = 10062; // 设置标签时，没有绑定
    public static final int ERROR_SET_TAG_EXCEPTION = 10063; // 设置标签及其他错误码
    public static final int ERROR_UNREGISTER_TOKEN = 10064; // unRegisterToken 错误
    public static final int ERROR_REGISTER_TOKEN = 10065; // RegisterToken 错误
    public static final int ERROR_SET_TAG_IN_BLACKLIST = 10066;//  用户被加入黑名单
    public static final int ERROR_SET_TAG_NUM_EXCEED = 10067; // 达到上限
    public static final int ERROR_BIND_PUSH_ALIAS = 10068; // 绑定推送 失败
    public static final int ERROR_UNBIND_PUSH_ALIAS = 10069; // 解绑推送 失败
    public static final int ERROR_REPEATED_CALL = 10070; // 重复调用
    public static final int ERROR_GAME_ADDICTION_QUIT = 10071;//  退出娱乐健康游戏
    /**
     * Unlike its neighbours, this name has no ERROR_ prefix. It still belongs to the same
     * numbering, as do MESSAGE_DOWNLOAD_UPDATE and the two advertising codes at the end.
     */
    public static final int GAME_ADDICTION_SWITCH_ACCOUNT = 10072; // 防沉迷切换账号


    /**
     * Action 支付宝-- actionID
     */
    public static final int ERROR_ALIPAY_ORDER_PAY_FAIL = 10073; //支付失败
    public static final int ERROR_ALIPAY_USER_CANCEL = 10074; //用户取消了支付宝支付
    public static final int ERROR_ALIPAY_NET_ERROR = 10075; //支付宝网络错误
    public static final int ERROR_ALIPAY_ORDER_FAIL = 10076; //下单失败
    public static final int ERROR_ALIPAY_REPEAT_REQUEST = 10077; //订单重复提交
    public static final int ERROR_ALIPAY_UNKNOWN = 10078; //支付宝未知错误
    public static final int ERROR_ALIPAY_OTHER = 10079; //其他错误
    /**
     * ERROR_ALIPAY_ORDER_PAY_FAIL (10073) and this code both name an Alipay payment failure, but
     * they are distinct values.
     */
    public static final int ERROR_ALIPAY_FAIL = 10080; //支付宝支付失败，10080
    public static final int ERROR_CREATE_ORDER_FAIL = 10081; //创建订单失败
    public static final int ERROR_CREATE_ORDER_BASIC = 10082; // 创建订单出现异常
    public static final int ERROR_ON_PAY = 10083; //当前充值不可用
    public static final int ERROR_PAY_CANCEL = 10084; //用户取消了支付
    public static final int ERROR_PAY_OTHER = 10085; //支付异常
    public static final int ERROR_UNDER_EIGHT = 10086; //未成年用户充值
    /**
     * The minor-payment codes split by age band (under 8, 8 to 16, 16 to 18) and by amount (over
     * 200 or over 400). A caller picks the one that matches the rule it checked.
     */
    public static final int ERROR_PAY_8_16 = 10087; //未成年用户充值 8-16岁
    public static final int ERROR_PAY_16_18 = 10088; //未成年用户充值 16-18岁
    public static final int ERROR_PAY_8_16_OVER_200 = 10089; //未成年用户充值 超200
    public static final int ERROR_PAY_16_18_OVER_400 = 10090; //未成年用户充值 超400
    public static final int ERROR_PAY_REAL_NAME = 10091; //请实名后在进行充值
    /**
     * Order creation can fail with 10081, 10082 or 10092, depending on where the caller raises it.
     */
    public static final int ERROR_PAY_CREATE_BASIC_ORDER_FAIL = 10092; //创建订单失败
    public static final int ERROR_UMENG_GET_DEVICE_ID = 10093;//获取Umeng DeviceId 异常
    public static final int MESSAGE_DOWNLOAD_UPDATE = 10094; // 后台静默下载失败
    public static final int ERROR_DOWNLOAD_FILE = 10095;   // 文件下载失败
    public static final int ERROR_NETWORK_FAILED = 10096;  // 网络请求失败,
    public static final int ERROR_SHARE_REJECT = 10097;   // 分享对象被拒绝权限

    /**
     * Codes from here to 10102 carry no description in this class. Their meaning rests on the code
     * that raises them.
     */
    public static final int ERROR_PERMISSIONS_NULL = 10098;
    public static final int ERROR_PERMISSIONS_DENIED = 10099;

    public static final int ERROR_LOGIN_OUT_DATE = 10100; //登录超时

    public static final int ERROR_CODE_BOOK = 10101;

    public static final int ERROR_GAME_SWITCHES = 10102;

    // 分享内容超过1M
    public static final int ERROR_SHARE_DATA = 10103;
    public static final int ERROR_SHARE_TO = 10104;
    public static final int ERROR_SHARE_TO_DATA = 10105;
    /**
     * Sharing size and data problems have their own codes, 10103 to 10106, apart from the WeChat
     * share codes above.
     */
    public static final int ERROR_BITMAP_IS_TOO_BIG = 10106;
    public static final int ERROR_NETWORK_DATA = 10107;
    public static final int ERROR_BINDING = 10108;
    public static final int ERROR_BIND_FAILED = 10109;
    public static final int ERROR_BIND_DATA = 10110;
    public static final int ERROR_DATA_NULL = 10111;
    public static final int ERROR_BASE64_DATA = 10112;

    /**
     * facebook
     */

    public static final int ERROR_FACEBOOK_INIT = 10113;
    /**
     * Facebook has only two codes: one for init and one general code for every other Facebook
     * failure.
     */
    public static final int ERROR_FACEBOOK = 10114;

    /**
     * Action Google Play 相关-- actionID
     */

    public static final int ERROR_GOOGLE_INIT = 10115;
    public static final int ERROR_GOOGLE_LOGIN = 10116;
    public static final int ERROR_INVALID_AD = 10117;
    public static final int ERROR_MOVE_TO_ALBUM = 10118;
    /**
     * PayPal codes 10119 to 10121 mirror the Alipay cancel, other and repeat-request codes.
     */
    public static final int ERROR_PAYPAL_USER_CANCEL = 10119;
    public static final int ERROR_PAYPAL_OTHER = 10120;
    public static final int ERROR_PAYPAL_REPEAT_REQUEST = 10121;

    /**
     * Action OPPO-- actionID
     */

    public static final int ERROR_OPPO_ANALYSIS_FAILED = 10122;
    public static final int ERROR_OPPO_GET_USER_INFO_FAILED = 10123;
    public static final int ERROR_OPPO_LOGIN_FAILED = 10124;
    public static final int ERROR_OPPO_PAY_FAILED = 10125;
    public static final int ERROR_GOOGLE_PAY_CANCEL_FAILED = 10126;
    /**
     * Google billing failures are split by step (connect, query, pending, pay, cancel), so a
     * report can show which step failed.
     */
    public static final int ERROR_GOOGLE_PAY_FAILED = 10127;
    public static final int ERROR_GOOGLE_QUERY_FAILED = 10128;
    public static final int ERROR_GOOGLE_CONNECT_FAILED = 10129;
    public static final int ERROR_GOOGLE_PENDING_FAILED = 10130;
    public static final int ERROR_GOOGLE_USER_CANCEL = 10131;

    /**
     * 10132 is not assigned: numbering jumps from 10131 to 10133.
     */
    public static final int ERROR_GOOGLE_OWN_PRODUCT = 10133;
    public static final int ERROR_NO_LOGIN = 10134;
    public static final int ERROR_ACTION_NULL = 10135;


    public static final int ERROR_SECRET_KEY_TYPE_NULL = 10136;
    public static final int ERROR_RESULT_IS_NULL = 10137;
    public static final int ERROR_GET_PRODUCT_ID = 10137;
    public static final int ERROR_RESULT_ERROR = 10138;
    public static final int ERROR_SEVER_ERROR = 10139;


    /**
     * 没有广告对象
     */
    public static final int NO_AD_OBJECT = 10140;

    /**
     * 广告未准备完成
     */
    public static final int AD_NO_READY = 10142;
}
