/*
 * Holds shared key strings and request codes. The codes are distinct values from 10000 to 10018,
 * so a result callback can tell which request it answers by the code alone, and all of them stay
 * below 65536.
 */
package com.lanbero.gamesdk.common.utils;

public class CommonConst {
    public static final String CONST_DEVICE_ID = "AndroidDeviceID";//设备id
    public static final String CONST_UDID = "udid";//代表的是当前设备的ID
    public static final String CONST_KEY_USER_INFO = "userinfo"; //用户信息
    public static final String CONST_KEY_SDK_INFO = "sdk_info";
    public static final String CONST_KEY_SDK_LAST_INFO = "sdk_last_info";
    public static final String CONST_KEY_ALL_USER = "allInfo"; //所有用户信息
    public static final String CONST_KEY_DISTINCT_ID = "distinctId";
    public static final String CONST_AGREE_CHECK_STATUS = "CheckStatus"; //同意协议选择状态

    /**
     * A new code must not reuse an existing value, or two requests would land in the same result
     * branch.
     */
    public static final int COMMON_PERMISSION_CODE = 10000;
    public static final int QQ_PERMISSION_CODE = 10010;
    public static final int WECHAT_PERMISSION_CODE = 10011;
    public static final int VOICE_PERMISSION_CODE = 10012;
    public static final int DOWNLOAD_PERMISSION_CODE = 10013;
    public static final int COPY_FILE_PERMISSION_CODE = 10014;
    public static final int GET_OLD_SDK_UDID_PERMISSION_CODE = 10015;
    public static final int GOOGLE_LOGIN_REQUEST_CODE = 10016;
    public static final int MOVE_PHOTO_TO_ALBUM_CODE = 10017;
    public static final int GET_PHONE_STATE_PERMISSION_CODE = 10018;

}
