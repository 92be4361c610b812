package com.alipay.w;

/**
 * Stand-in for the QQ open SDK (com.tencent.connect.common.Constants): the login parameter keys.
 */
public class p {
    public static final String J2 = "key_restore_landscape";
    public static final String K2 = "scope";
    public static final String L2 = "key_qrcode";
    public static final String M2 = "key_enable_show_download_url";
}
